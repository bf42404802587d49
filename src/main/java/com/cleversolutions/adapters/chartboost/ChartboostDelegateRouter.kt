/*
 * Routes Chartboost's single delegate callbacks to full-screen agents, keyed by location. Agents
 * register through registerAgent, which stores them on the main thread in the interstitial map or
 * the rewarded map according to format. Each did* callback looks up the map for its ad type and
 * forwards the event to that agent's mediation callback; a null or unregistered location is
 * ignored. didInitialize turns off auto-caching and reports the adapter as initialised, so ads
 * load only when agents call cache.
 */
package com.cleversolutions.adapters.chartboost

import com.chartboost.sdk.Chartboost
import com.chartboost.sdk.ChartboostDelegate
import com.chartboost.sdk.Model.CBError
import com.cleversolutions.adapters.ChartboostAdapter
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.basement.CASHandler

class ChartboostDelegateRouter(private val adapter: ChartboostAdapter) : ChartboostDelegate() {

    // format 2 is interstitial, any other value is rewarded video
    class ChartboostFullscreenAgent(val location: String, val format: Int) : MediationAgent() {

        /**
         * A null error maps to "Unknown", NO_AD_FOUND maps to "No Fill", and any other error uses
         * its enum name.
         */
        fun reportLoadError(error: CBError.CBImpressionError?) {
            val message = when {
                error == null -> "Unknown"
                error == CBError.CBImpressionError.NO_AD_FOUND -> "No Fill"
                else -> error.name
            }
            onAdFailedToLoad(message)
        }

        override fun getVersionInfo() = Chartboost.getSDKVersion()

        override fun isAdReady(): Boolean {
            return super.isAdReady() && checkAdReadyMainThread()
        }

        override fun isAdReadyMainThread(): Boolean {
            return if (format == 2) {
                Chartboost.hasInterstitial(location)
            } else {
                Chartboost.hasRewardedVideo(location)
            }
        }

        override fun requestAd() {
            // A cached ad is reported at once; otherwise a cache call is made and the result
            // arrives later through the router's didCache or didFailToLoad callback.
            if (checkAdReadyMainThread()) {
                onAdLoaded()
            } else if (format == 2) {
                Chartboost.cacheInterstitial(location)
            } else {
                Chartboost.cacheRewardedVideo(location)
            }
        }

        override fun showAd() {
            if (format == 2) {
                Chartboost.showInterstitial(location)
            } else {
                Chartboost.showRewardedVideo(location)
            }
        }

    }

    /**
     * Keyed by location; written only on the main thread by registerAgent.
     */
    private val interstitialAgents = mutableMapOf<String, ChartboostFullscreenAgent>()
    private val rewardedAgents = mutableMapOf<String, ChartboostFullscreenAgent>()


    override fun didInitialize() {
        Chartboost.setAutoCacheAds(false)
        adapter.onInitialized(true, "")
    }

    fun registerAgent(agent: ChartboostFullscreenAgent) {
        CASHandler.main {
            val map = if (agent.format == 2) {
                interstitialAgents
            } else rewardedAgents
            // A later agent for the same location and format replaces the earlier one, which stops
            // receiving callbacks.
            map[agent.location] = agent
        }
    }

    override fun didCacheInterstitial(location: String?) {
        interstitialAgents[location]?.onAdLoaded()
    }

    override fun didCacheRewardedVideo(location: String?) {
        rewardedAgents[location]?.onAdLoaded()
    }

    override fun didClickInterstitial(location: String?) {
        interstitialAgents[location]?.onAdClicked()
    }

    override fun didClickRewardedVideo(location: String?) {
        rewardedAgents[location]?.onAdClicked()
    }

    /**
     * The reward amount is not passed on; only completion is reported.
     */
    override fun didCompleteRewardedVideo(location: String?, reward: Int) {
        rewardedAgents[location]?.onAdCompleted()
    }

    override fun didDismissInterstitial(location: String?) {
        interstitialAgents[location]?.onAdClosed()
    }

    override fun didDismissRewardedVideo(location: String?) {
        rewardedAgents[location]?.onAdClosed()
    }

    override fun didDisplayInterstitial(location: String?) {
        interstitialAgents[location]?.onAdShown()
    }

    override fun didDisplayRewardedVideo(location: String?) {
        rewardedAgents[location]?.onAdShown()
    }

    override fun didFailToLoadInterstitial(location: String?, error: CBError.CBImpressionError?) {
        interstitialAgents[location]?.reportLoadError(error)
    }

    override fun didFailToLoadRewardedVideo(location: String?, error: CBError.CBImpressionError?) {
        rewardedAgents[location]?.reportLoadError(error)
    }

    override fun willDisplayInterstitial(location: String?) {
        // not used
    }
}
