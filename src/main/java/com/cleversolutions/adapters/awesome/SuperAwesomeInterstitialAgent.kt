/*
 * Drives SuperAwesome full-screen ads for one placement, using the static video API when isVideo
 * is set and the interstitial API otherwise. Loading runs on the main thread through
 * requestMainThread and onRequestMainThread, and skips the load when the SDK already holds an ad.
 * SDK events come in through onSdkEvent. adActive is set in showAd and cleared on close or on a
 * show failure, and it gates the show-phase callbacks so that such events are dropped when no show
 * was started.
 */
package com.cleversolutions.adapters.awesome

import com.cleversolutions.ads.mediation.MediationAgent
import tv.superawesome.sdk.publisher.SAEvent
import tv.superawesome.sdk.publisher.SAInterstitialAd
import tv.superawesome.sdk.publisher.SAVersion
import tv.superawesome.sdk.publisher.SAVideoAd

internal class SuperAwesomeInterstitialAgent(
    private val placementId: Int,
    private val isVideo: Boolean,
    private val showCloseWarning: Boolean) : MediationAgent() {

    /**
     * True between showAd and the matching adClosed or adFailedToShow event.
     */
    private var adActive = false

    override fun getVersionInfo(): String = SAVersion.getSDKVersion(null)

    override fun isAdReady(): Boolean {
        return super.isAdReady() && checkAdReadyMainThread()
    }

    override fun isAdReadyMainThread(): Boolean {
        return if (isVideo) SAVideoAd.hasAdAvailable(placementId)
        else SAInterstitialAd.hasAdAvailable(placementId)
    }

    override fun isShowWithoutNetwork(): Boolean = false

    override fun onRequestMainThread() {
        // If the SDK already has an ad cached for this placement, it is reported as loaded without
        // a new load call.
        if (isAdReadyMainThread()) {
            onAdLoaded()
        } else {
            if (isVideo) SAVideoAd.load(placementId, findActivity())
            else SAInterstitialAd.load(placementId, findActivity())
        }
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun showAd() {
        adActive = true
        if (isVideo) {
            SAVideoAd.setCloseButtonWarning(showCloseWarning)
            SAVideoAd.play(placementId, findActivity())
        }
        else SAInterstitialAd.play(placementId, findActivity())
    }

    /**
     * Only adFailedToLoad and adEmpty reach onAdFailedToLoad at the end of this method; every
     * other branch returns early.
     */
    fun onSdkEvent(event: SAEvent?) {
        val failedMessage: String = when (event) {
            SAEvent.adFailedToLoad -> "Load failed"
            SAEvent.adEmpty -> "No Fill"
            SAEvent.adFailedToShow -> {
                if (adActive) {
                    adActive = false
                    showFailed("Internal")
                }
                return
            }
            SAEvent.adLoaded -> {
                onAdLoaded()
                return
            }
            SAEvent.adAlreadyLoaded -> {
                onAdLoaded()
                return
            }
            SAEvent.adShown -> {
                if (adActive) onAdShown()
                return
            }
            SAEvent.adClicked -> {
                if (adActive) onAdClicked()
                return
            }
            SAEvent.adEnded -> {
                // Completion is reported only when showCloseWarning is true; otherwise adEnded is
                // dropped.
                if (adActive && showCloseWarning) onAdCompleted()
                return
            }
            SAEvent.adClosed -> {
                if (adActive) {
                    adActive = false
                    onAdClosed()
                }
                return
            }
            else -> return
        }
        onAdFailedToLoad(failedMessage)
    }

}
