/*
 * Drives SuperAwesomeAdapter under Robolectric and checks the events its agents report. start
 * reinstalls the SDK listeners for this test's adapter and needs no idle, because initMain reports
 * success at once. Agents are then requested, shown or fed SDK events directly.
 */
package com.cleversolutions.adapters

import com.cleversolutions.adapters.awesome.SuperAwesomeInterstitialAgent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.superawesome.sdk.publisher.SABannerAd
import tv.superawesome.sdk.publisher.SAEvent
import tv.superawesome.sdk.publisher.SAInterface

// The stand-in SDK keeps its state across tests, so each test uses placements of its own.
@RunWith(RobolectricTestRunner::class)
class SuperAwesomeTest {
    private val activity = newActivity()
    private val adapter = SuperAwesomeAdapter()

    @Before
    fun start() = adapter.initMain()

    @Test
    fun banner() {
        val agent = adapter.initBanner(1).request(activity)
        assertEquals("loaded", agent.events.last())
        agent.assertShownOnResumeOnce("log Unknown event: adShown")
        val view = agent.getView() as SABannerAd
        agent.disposeAd()
        idle()
        // Only close clears the banner's loaded flag, so this expects disposeAd to have closed the
        // view.
        assertFalse(view.hasAdAvailable())
    }

    @Test
    fun interstitial() {
        val agent = adapter.initInterstitial(2, false).request(activity)
        assertEquals(listOf("loaded"), agent.events)
        agent.showAd()
        idle()
        assertEquals(listOf("loaded", "shown", "closed"), agent.events)
    }

    @Test
    fun rewardedVideo() {
        val agent = adapter.initRewarded(3).request(activity)
        agent.showAd()
        idle()
        assertEquals(listOf("loaded", "shown", "completed", "closed"), agent.events)
    }

    @Test
    fun bannerFailures() {
        val agent = adapter.initBanner(4).request(activity)
        (agent as SAInterface).onEvent(5, SAEvent.adEmpty)
        assertEquals("loaded", agent.events.last())
        // adFailedToLoad and adFailedToShow are both expected as Load failed, each with the
        // default 10 second retry. Neither should leave a view behind.
        for ((event, message) in listOf(SAEvent.adEmpty to "No Fill",
            SAEvent.adFailedToLoad to "Load failed", SAEvent.adFailedToShow to "Load failed")) {
            agent.request(activity).onEvent(4, event)
            assertEquals("failed $message 10.0", agent.events.last())
            assertNull(agent.getView())
            assertFalse(agent.isAdReady())
        }
    }

    @Test
    fun interstitialShowRules() {
        val agent = adapter.initInterstitial(6, false).request(activity)
        agent.request(activity) // the SDK holds the ad: loaded without loading again
        val sdk = agent as SuperAwesomeInterstitialAgent
        val showEvents = listOf(SAEvent.adShown, SAEvent.adClicked, SAEvent.adClosed)
        // Show events sent before any showAd are expected to be ignored, and so are those sent
        // after the close, because the final list holds each event only once.
        showEvents.forEach(sdk::onSdkEvent)
        agent.showAd()
        idle()
        showEvents.forEach(sdk::onSdkEvent)
        agent.showAd() // nothing held: the SDK answers adFailedToShow
        idle()
        // A second adFailedToShow adds nothing, since the list expects a single show failure.
        sdk.onSdkEvent(SAEvent.adFailedToShow)
        assertEquals(listOf("loaded", "loaded", "shown", "closed", "show failed Internal"), agent.events)
        // A non-rewarded video also receives adEnded, but no completed event is expected; only the
        // rewarded agent reports it.
        val video = adapter.initInterstitial(7, true).request(activity)
        video.showAd()
        idle()
        assertEquals(listOf("loaded", "shown", "closed"), video.events)
    }

    @Test
    fun routing() {
        val interstitial = adapter.initInterstitial(8, false).request(activity)
        // One agent shares the placement in the video map and the other uses a new placement.
        // Neither is requested, so neither may see the interstitial's loaded event.
        val video = adapter.initInterstitial(8, true)
        val other = adapter.initInterstitial(9, false)
        assertEquals(listOf("loaded"), interstitial.events)
        assertEquals(emptyList<String>(), video.events + other.events)
    }
}
