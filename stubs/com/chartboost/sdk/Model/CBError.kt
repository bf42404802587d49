// Stand-in for the Chartboost SDK's load errors.
package com.chartboost.sdk.Model

class CBError {
    /**
     * The SDK has more values.
     */
    enum class CBImpressionError { INTERNAL, NO_AD_FOUND }
}
