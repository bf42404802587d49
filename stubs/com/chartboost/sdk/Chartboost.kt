// Stand-in for the Chartboost SDK: fills every request, keeps what is cached per location and
// answers on the main thread through the delegate and the banner listener.
package com.chartboost.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.chartboost.sdk.Banner.BannerSize
import com.chartboost.sdk.Events.ChartboostCacheError
import com.chartboost.sdk.Events.ChartboostCacheEvent
import com.chartboost.sdk.Events.ChartboostClickError
import com.chartboost.sdk.Events.ChartboostClickEvent
import com.chartboost.sdk.Events.ChartboostShowError
import com.chartboost.sdk.Events.ChartboostShowEvent
import com.chartboost.sdk.Model.CBError

object Chartboost {
    private val interstitials = mutableSetOf<String>()
    private val rewardedVideos = mutableSetOf<String>()
    private var delegate: ChartboostDelegate = object : ChartboostDelegate() {}
    private var autoCache = true

    /**
     * Always "stub" here, whereas the SDK returns its version.
     */
    fun getSDKVersion() = "stub"
    fun setDelegate(delegate: ChartboostDelegate) {
        this.delegate = delegate
    }

    fun setAutoCacheAds(autoCacheAds: Boolean) {
        autoCache = autoCacheAds
    }

    /**
     * The context, app ID and signature are ignored here, whereas the SDK starts its session with
     * them.
     */
    fun startWithAppId(context: Context, appId: String, appSignature: String) = answer { didInitialize() }
    fun hasInterstitial(location: String) = location in interstitials
    fun hasRewardedVideo(location: String) = location in rewardedVideos

    /**
     * Always fills here, whereas the SDK loads over the network and can answer with a load
     * failure.
     */
    fun cacheInterstitial(location: String) = answer {
        interstitials += location
        didCacheInterstitial(location)
    }

    fun cacheRewardedVideo(location: String) = answer {
        rewardedVideos += location
        didCacheRewardedVideo(location)
    }

    fun showInterstitial(location: String) = answer {
        if (interstitials.remove(location)) {
            didDisplayInterstitial(location)
            didDismissInterstitial(location)
            if (autoCache) cacheInterstitial(location)
        }
    }

    fun showRewardedVideo(location: String) = answer {
        if (rewardedVideos.remove(location)) {
            didDisplayRewardedVideo(location)
            // The reward is always 1 here, whereas the SDK passes the amount set for the location.
            didCompleteRewardedVideo(location, 1)
            didDismissRewardedVideo(location)
            if (autoCache) cacheRewardedVideo(location)
        }
    }

    private fun answer(callback: ChartboostDelegate.() -> Unit) = onMain { delegate.callback() }
}

private fun onMain(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}

abstract class ChartboostDelegate {
    open fun didInitialize() {}
    open fun didCacheInterstitial(location: String?) {}
    open fun didCacheRewardedVideo(location: String?) {}
    open fun didClickInterstitial(location: String?) {}
    open fun didClickRewardedVideo(location: String?) {}
    open fun didCompleteRewardedVideo(location: String?, reward: Int) {}
    open fun didDismissInterstitial(location: String?) {}
    open fun didDismissRewardedVideo(location: String?) {}
    open fun didDisplayInterstitial(location: String?) {}
    open fun didDisplayRewardedVideo(location: String?) {}
    open fun didFailToLoadInterstitial(location: String?, error: CBError.CBImpressionError?) {}
    open fun didFailToLoadRewardedVideo(location: String?, error: CBError.CBImpressionError?) {}
    open fun willDisplayInterstitial(location: String?) {}
}

interface ChartboostBannerListener {
    fun onAdCached(event: ChartboostCacheEvent?, error: ChartboostCacheError?)
    fun onAdShown(event: ChartboostShowEvent?, error: ChartboostShowError?)
    fun onAdClicked(event: ChartboostClickEvent?, error: ChartboostClickError?)
}

class ChartboostBanner(context: Context, val location: String, val size: BannerSize, mediation: Any?) :
    View(context) {
    var isCached = false
        private set
    private var listener: ChartboostBannerListener? = null

    /**
     * Ignored here, whereas the SDK turns banner refresh on or off.
     */
    fun setAutomaticallyRefreshesContent(refresh: Boolean) {}
    fun setListener(listener: ChartboostBannerListener?) {
        this.listener = listener
    }

    fun cache() = onMain {
        isCached = true
        listener?.onAdCached(ChartboostCacheEvent(location), null)
    }

    fun show() = onMain {
        if (isCached) {
            isCached = false
            listener?.onAdShown(ChartboostShowEvent(location), null)
        } else listener?.onAdShown(null, ChartboostShowError(ChartboostShowError.Code.NO_CACHED_AD))
    }
}
