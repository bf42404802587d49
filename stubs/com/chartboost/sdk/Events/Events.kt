// Stand-in for the Chartboost SDK's banner events and errors.
package com.chartboost.sdk.Events

class ChartboostCacheEvent(val adID: String?)
class ChartboostShowEvent(val adID: String?)
class ChartboostClickEvent(val adID: String?)

class ChartboostCacheError(val code: Code) {
    /**
     * Only three codes here; the SDK defines more.
     */
    enum class Code { INTERNAL, NO_AD_FOUND, BANNER_DISABLED }
}

class ChartboostShowError(val code: Code) {
    enum class Code { INTERNAL, NO_CACHED_AD }
    var shouldRetry = true
}

class ChartboostClickError(val code: Code) {
    enum class Code { INTERNAL }
}
