/*
 * Plays every adapter's agents once as the host would and prints what each reported; it asserts
 * nothing. Chartboost is started and idled before its agents are played, so its initialization
 * answer lands first, while SuperAwesome's initMain answers at once. play requests all agents,
 * shows each in map order, and idles once, so every posted answer runs before printing.
 */
package com.cleversolutions.adapters

import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationBannerAgent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import renlelix.mktoast

/** Plays the host: `mvn -q test -Dtest=HostExample`. */
@RunWith(RobolectricTestRunner::class)
class HostExample {
    private val activity = newActivity()

    @Test
    fun run() {
        val chartboost = ChartboostAdapter()
        chartboost.initMain(activity, "example-app", "example-signature")
        idle()
        play(mapOf(
            "Chartboost banner" to chartboost.initBanner("example-banner").apply { loadedSizeIndex = 1 },
            "Chartboost interstitial" to chartboost.initInterstitial("example-interstitial"),
            "Chartboost rewarded" to chartboost.initRewarded("example-rewarded")))
        val awesome = SuperAwesomeAdapter()
        awesome.initMain()
        play(mapOf(
            "SuperAwesome banner" to awesome.initBanner(1),
            "SuperAwesome interstitial" to awesome.initInterstitial(2, false),
            "SuperAwesome video" to awesome.initInterstitial(3, true),
            "SuperAwesome rewarded" to awesome.initRewarded(4)))
        // MkToastTest expects this call to show a long toast.
        mktoast.huluxia(activity)
    }

    private fun play(agents: Map<String, MediationAgent>) {
        agents.values.forEach { it.request(activity) }
        for (agent in agents.values) {
            if (agent is MediationBannerAgent) {
                // setContentView replaces the activity's content, so only the last banner played
                // stays on screen.
                activity.setContentView(agent.getView())
                agent.resume()
            } else agent.showAd()
        }
        idle()
        agents.forEach { (name, agent) -> println("$name reported: ${agent.events}") }
    }
}
