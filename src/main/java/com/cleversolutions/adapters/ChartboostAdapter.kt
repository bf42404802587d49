/*
 * Builds Chartboost agents for the mediation host. initMain must run first, because it installs
 * the router as the SDK's only delegate. The router then passes delegate callbacks, which are
 * keyed by location, to the fullscreen agents registered in it. Banner agents get the adapter
 * itself, whose activeBanners map is keyed by location.
 */
package com.cleversolutions.adapters

import android.content.Context
import com.chartboost.sdk.Chartboost
import com.cleversolutions.adapters.chartboost.ChartboostBannerAgent
import com.cleversolutions.adapters.chartboost.ChartboostDelegateRouter
import com.cleversolutions.adapters.chartboost.ChartboostDelegateRouter.ChartboostFullscreenAgent
import com.cleversolutions.ads.mediation.MediationAdapter
import java.lang.ref.WeakReference

class ChartboostAdapter : MediationAdapter() {

    /**
     * Weak references, so an entry alone never keeps a banner agent alive.
     */
    val activeBanners = mutableMapOf<String, WeakReference<ChartboostBannerAgent>>()
    internal val router = ChartboostDelegateRouter(this)

    fun initMain(context: Context, appId: String, signature: String) {
        Chartboost.setDelegate(router)
        Chartboost.startWithAppId(context, appId, signature)
    }

    fun initBanner(location: String) = ChartboostBannerAgent(location, this)

    fun initInterstitial(location: String) = initFullscreen(location, 2)

    fun initRewarded(location: String) = initFullscreen(location, 1)

    private fun initFullscreen(location: String, format: Int) =
        ChartboostFullscreenAgent(location, format).also { router.registerAgent(it) }
}
