/*
 * Wraps a SuperAwesome banner view as a mediation banner agent. requestAd builds and loads an
 * SABannerAd with this agent as its listener, and onEvent turns SDK events for the matching
 * placement id into loaded, clicked or failed callbacks. Playback waits for the first resume after
 * a request, tracked by playOnResume. Failure and disposal both close the view on the main thread
 * and drop the reference, so isAdReady stays false until a new request.
 */
package com.cleversolutions.adapters.awesome

import com.cleversolutions.ads.mediation.MediationBannerAgent
import tv.superawesome.lib.sautils.SAUtils
import tv.superawesome.sdk.publisher.SABannerAd
import tv.superawesome.sdk.publisher.SAEvent
import tv.superawesome.sdk.publisher.SAInterface
import tv.superawesome.sdk.publisher.SAVersion

internal class SuperAwesomeBannerAgent(
    val placementId: Int): MediationBannerAgent(), SAInterface {

    private var adView: SABannerAd? = null
    private var playOnResume = false

    override fun getView() = adView

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(adView)
        adView = null
    }

    override fun getVersionInfo(): String = SAVersion.getSDKVersion(null)

    override fun isAdReady(): Boolean {
        // A null view counts as not ready, even when the base agent reports ready.
        return if (super.isAdReady()) adView?.hasAdAvailable() == true else false
    }

    override fun onAdFailedToLoad(msg: String, retryInSeconds: Float) {
        destroyMainThread(adView)
        adView = null
        super.onAdFailedToLoad(msg, retryInSeconds)
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        (target as? SABannerAd)?.close()
    }

    override fun onEvent(placementId: Int, event: SAEvent?) {
        // Events for any other placement id are ignored, so they never change this agent's state.
        if (this.placementId != placementId) return

        val failedMessage: String = when (event) {
            SAEvent.adFailedToLoad -> "Load failed"
            SAEvent.adEmpty -> "No Fill"
            // A show failure is reported through the same load-failure path as a failed load.
            SAEvent.adFailedToShow -> "Load failed"
            SAEvent.adLoaded -> {
                onAdLoaded()
                return
            }
            SAEvent.adAlreadyLoaded -> {
                onAdLoaded()
                return
            }
            SAEvent.adClicked -> {
                onAdClicked()
                return
            }
            else -> {
                log("Unknown event: $event")
                return
            }
        }
        onAdFailedToLoad(failedMessage)
    }

    override fun requestAd() {
        val view = SABannerAd(findActivity())
        view.id = SAUtils.randomNumberBetween(1000000, 1500000)
        view.setListener(this)

        // turn on test mode
        if (isDemo()) view.setTestMode(true)

        view.setColorTransparent()
        view.layoutParams = createLayoutParams()
        view.load(placementId)
        adView = view
        // Playback does not start here; the next resume() call starts it.
        playOnResume = true
    }

    override fun resume() {
        super.resume()
        if (playOnResume) {
            // The flag is cleared before play so that later resumes do not replay the same banner.
            playOnResume = false
            adView?.play(findActivity())
        }
    }

}
