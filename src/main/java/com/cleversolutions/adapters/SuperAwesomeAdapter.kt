/*
 * Builds SuperAwesome agents and forwards the SDK's two shared fullscreen listeners to them by
 * placement. initMain installs both listeners and reports success to the host at once, without
 * waiting on the SDK. A fullscreen agent only gets events if it is made through register after
 * that.
 */
package com.cleversolutions.adapters

import com.cleversolutions.adapters.awesome.SuperAwesomeBannerAgent
import com.cleversolutions.adapters.awesome.SuperAwesomeInterstitialAgent
import com.cleversolutions.ads.mediation.MediationAdapter
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationBannerAgent
import tv.superawesome.sdk.publisher.SAInterstitialAd
import tv.superawesome.sdk.publisher.SAVideoAd

class SuperAwesomeAdapter : MediationAdapter() {

    // The SDK has one listener per ad type, so its events are routed by placement.
    private val interstitialAgents = mutableMapOf<Int, SuperAwesomeInterstitialAgent>()
    /**
     * A second agent for the same placement and kind replaces the first, which then gets no
     * events. The two maps are separate, so one placement can hold both an interstitial agent and
     * a video agent.
     */
    private val videoAgents = mutableMapOf<Int, SuperAwesomeInterstitialAgent>()

    fun initMain() {
        SAInterstitialAd.setListener { placementId, event -> interstitialAgents[placementId]?.onSdkEvent(event) }
        SAVideoAd.setListener { placementId, event -> videoAgents[placementId]?.onSdkEvent(event) }
        onInitialized(true, "")
    }

    fun initBanner(placementId: Int): MediationBannerAgent = SuperAwesomeBannerAgent(placementId)

    fun initInterstitial(placementId: Int, isVideo: Boolean): MediationAgent =
        register(placementId, isVideo, false)

    fun initRewarded(placementId: Int): MediationAgent = register(placementId, true, true)

    private fun register(placementId: Int, isVideo: Boolean, showCloseWarning: Boolean) =
        SuperAwesomeInterstitialAgent(placementId, isVideo, showCloseWarning).also {
            (if (isVideo) videoAgents else interstitialAgents)[placementId] = it
        }
}
