// Stand-in for the Chartboost SDK's banner sizes.
package com.chartboost.sdk.Banner

enum class BannerSize { STANDARD, MEDIUM, LEADERBOARD }
