/*
 * Mediation banner agent for one Chartboost location, which wraps a ChartboostBanner in a centring
 * FrameLayout. requestAd claims the location in adapter.activeBanners through a weak reference, so
 * a second live agent asking for the same location fails. It then builds the banner on the main
 * thread with a size taken from loadedSizeIndex. That banner either uses an ad already cached or
 * calls cache. onAdCached counts only the first result after each cache call. A successful load
 * sets cached, so the next resume shows the banner once. disposeAd and impressionComplete release
 * the location claim.
 */
package com.cleversolutions.adapters.chartboost

import android.view.Gravity
import android.widget.FrameLayout
import com.chartboost.sdk.Banner.BannerSize
import com.chartboost.sdk.Chartboost
import com.chartboost.sdk.ChartboostBanner
import com.chartboost.sdk.ChartboostBannerListener
import com.chartboost.sdk.Events.ChartboostCacheError
import com.chartboost.sdk.Events.ChartboostCacheEvent
import com.chartboost.sdk.Events.ChartboostClickError
import com.chartboost.sdk.Events.ChartboostClickEvent
import com.chartboost.sdk.Events.ChartboostShowError
import com.chartboost.sdk.Events.ChartboostShowEvent
import com.cleversolutions.adapters.ChartboostAdapter
import com.cleversolutions.ads.mediation.MediationBannerAgent
import java.lang.ref.WeakReference

class ChartboostBannerAgent(
    private val location: String,
    private val adapter: ChartboostAdapter
) : MediationBannerAgent(), ChartboostBannerListener {

    private var bannerView: FrameLayout? = null
    private var banner: ChartboostBanner? = null
    /**
     * Set when an ad is ready; resume() consumes it to call show() only once.
     */
    private var cached = false
    /**
     * Reset just before each cache() call so that onAdCached acts on only the first result for
     * that request.
     */
    private var cacheResultHandled = false

    override fun getView(): FrameLayout? = bannerView

    override fun disposeAd() {
        super.disposeAd()
        bannerView = null
        banner?.setListener(null)
        banner = null
        impressionComplete()
    }

    override fun getVersionInfo() = Chartboost.getSDKVersion()

    override fun impressionComplete() {
        // The entry is removed only if it still points to this agent, so a stale agent cannot free
        // another agent's claim.
        if (adapter.activeBanners[location]?.get() == this) {
            adapter.activeBanners.remove(location)
        }
    }

    override fun isAdCached() = super.isAdCached() && banner != null

    override fun onAdCached(event: ChartboostCacheEvent?, error: ChartboostCacheError?) {
        if (cacheResultHandled) return
        cacheResultHandled = true
        error?.also {
            val message = when (error.code) {
                ChartboostCacheError.Code.NO_AD_FOUND -> "No Fill"
                ChartboostCacheError.Code.BANNER_DISABLED -> {
                    // This is failed with 300 passed as retryInSeconds instead of the default
                    // delay; the early return skips the generic failure call below.
                    onAdFailedToLoad("Disabled", 300f)
                    return
                }
                else -> error.code.name
            }
            onAdFailedToLoad(message)
        } ?: run {
            cached = true
            log("Loaded ${event?.adID}")
            onAdLoaded()
        }
    }

    override fun onAdClicked(event: ChartboostClickEvent?, error: ChartboostClickError?) {
        error?.also {
            warning("Click failed: " + error.code.name)
        } ?: onAdClicked()
    }

    override fun onAdShown(event: ChartboostShowEvent?, error: ChartboostShowError?) {
        error?.also {
            warning("On Ad Show Error: " + it.code.name)
            // shouldRetry is cleared for every show error except INTERNAL.
            if (it.code != ChartboostShowError.Code.INTERNAL) {
                it.shouldRetry = false
            }
        } ?: log("Shown: " + event?.adID)
    }

    override fun onRequestMainThread() {
        val context = getContextService().getContext()
        // Index 1 gives LEADERBOARD, index 2 gives MEDIUM, and any other value, including 0, gives
        // STANDARD.
        val size = when (loadedSizeIndex) {
            1 -> BannerSize.LEADERBOARD
            2 -> BannerSize.MEDIUM
            else -> BannerSize.STANDARD
        }
        val banner = ChartboostBanner(context, location, size, null)
        banner.setAutomaticallyRefreshesContent(false)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_HORIZONTAL

        bannerView = FrameLayout(context).apply {
            layoutParams = createLayoutParams()
            addView(banner, params)
        }
        this.banner = banner
        // If the banner is already cached, the cache() call is skipped and the load is reported at
        // once.
        if (banner.isCached) {
            banner.setListener(this)
            cached = true
            onAdLoaded()
        } else {
            cacheResultHandled = false
            banner.setListener(this)
            banner.cache()
        }
    }

    override fun requestAd() {
        adapter.activeBanners[location]?.also {
            // If the stored reference was cleared, get() returns null, so this comparison gives
            // null rather than false, and the claim is taken over below.
            if (it.get()?.equals(this) == false) {
                onAdFailedToLoad("Location $location already requested from another agent.")
                return
            }
        }
        adapter.activeBanners[location] = WeakReference(this)
        requestMainThread()
    }

    override fun resume() {
        super.resume()
        if (cached) {
            cached = false
            // Shows only an ad loaded since the last resume.
            banner?.show()
        }
    }

}
