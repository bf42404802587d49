/*
 * Drives ChartboostAdapter under Robolectric and checks what its agents report to the host. JUnit
 * builds a new adapter for each test, and start installs that adapter's router as the delegate,
 * then idles so didInitialize runs. Agents are then requested, shown or fed callbacks directly.
 * Their events strings are compared, with each failure written as its message followed by the
 * retry seconds.
 */
package com.cleversolutions.adapters

import android.os.Looper
import com.chartboost.sdk.Banner.BannerSize
import com.chartboost.sdk.Chartboost
import com.chartboost.sdk.ChartboostBanner
import com.chartboost.sdk.Events.ChartboostCacheError
import com.chartboost.sdk.Events.ChartboostClickError
import com.chartboost.sdk.Events.ChartboostClickEvent
import com.chartboost.sdk.Events.ChartboostShowError
import com.chartboost.sdk.Model.CBError.CBImpressionError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The stand-in SDK keeps its state across tests, so each test uses locations of its own.
@RunWith(RobolectricTestRunner::class)
class ChartboostTest {
    private val activity = newActivity()
    private val adapter = ChartboostAdapter()

    @Before
    fun start() {
        adapter.initMain(activity, "app", "signature")
        idle()
    }

    @Test
    fun startTellsHost() = assertEquals(true, adapter.initialized)

    @Test
    fun banner() {
        val agent = adapter.initBanner("banner").request(activity)
        assertEquals("loaded", agent.events.last())
        assertTrue(agent.isAdReady())
        agent.assertShownOnResumeOnce("log Shown: banner")
        agent.disposeAd()
        assertNull(adapter.activeBanners["banner"])
    }

    @Test
    fun interstitial() {
        val agent = adapter.initInterstitial("interstitial").request(activity)
        assertEquals(listOf("loaded"), agent.events)
        agent.showAd()
        idle()
        assertEquals(listOf("loaded", "shown", "closed"), agent.events)
        // The Chartboost object drops a location when it shows it and caches it again only while
        // auto caching is on. False here therefore means the adapter is expected to have turned
        // auto caching off.
        assertFalse(Chartboost.hasInterstitial("interstitial")) // auto-caching is off
    }

    @Test
    fun rewardedVideo() {
        val agent = adapter.initRewarded("rewarded").request(activity)
        agent.showAd()
        idle()
        assertEquals(listOf("loaded", "shown", "completed", "closed"), agent.events)
    }

    @Test
    fun bannerCacheErrors() {
        val agent = adapter.initBanner("cache-errors").request(activity)
        // Worked example: BANNER_DISABLED is expected as the message Disabled with a 300 second
        // retry, while the other codes retry after 10.
        for ((code, event) in listOf(
            ChartboostCacheError.Code.NO_AD_FOUND to "failed No Fill 10.0",
            ChartboostCacheError.Code.BANNER_DISABLED to "failed Disabled 300.0",
            ChartboostCacheError.Code.INTERNAL to "failed INTERNAL 10.0")) {
            agent.requestAd()
            // Runs only the first queued task, so the error injected next reaches the agent before
            // the cache answer still in the queue.
            shadowOf(Looper.getMainLooper()).runOneTask()
            agent.onAdCached(null, ChartboostCacheError(code))
            idle() // the stand-in's own cache answer comes second and is dropped
            assertEquals(event, agent.events.last())
        }
    }

    @Test
    fun oneLiveAgentPerLocation() {
        val first = adapter.initBanner("shared").request(activity)
        val second = adapter.initBanner("shared").request(activity)
        // The second agent fails at request through the one-argument failure, so its retry is the
        // default 10.0. It loads once the first agent is disposed.
        assertEquals("failed Location shared already requested from another agent. 10.0", second.events.last())
        first.disposeAd()
        second.request(activity)
        assertEquals("loaded", second.events.last())
    }

    @Test
    fun bannerSizes() {
        // Index 1 gives LEADERBOARD and 2 gives MEDIUM, while 3, outside the host's 0 to 2, is
        // expected to give STANDARD. The banner is looked up as the view's first child.
        for ((index, size) in listOf(1 to BannerSize.LEADERBOARD, 2 to BannerSize.MEDIUM, 3 to BannerSize.STANDARD)) {
            val agent = adapter.initBanner("size$index").apply { loadedSizeIndex = index }.request(activity)
            assertEquals(size, (agent.getView()!!.getChildAt(0) as ChartboostBanner).size)
        }
    }

    @Test
    fun bannerShowAndClickErrors() {
        val agent = adapter.initBanner("show-errors")
        val noCachedAd = ChartboostShowError(ChartboostShowError.Code.NO_CACHED_AD)
        val internal = ChartboostShowError(ChartboostShowError.Code.INTERNAL)
        // Called as the banner listener with no request made. The agent is expected to clear
        // shouldRetry only for NO_CACHED_AD.
        agent.onAdShown(null, noCachedAd)
        agent.onAdShown(null, internal)
        assertFalse(noCachedAd.shouldRetry)
        assertTrue(internal.shouldRetry)
        agent.onAdClicked(null, ChartboostClickError(ChartboostClickError.Code.INTERNAL))
        assertFalse("clicked" in agent.events)
        agent.onAdClicked(ChartboostClickEvent("ad"), null)
        assertEquals("clicked", agent.events.last())
    }

    @Test
    fun fullscreenLoadRules() {
        val agent = adapter.initInterstitial("load-rules").request(activity)
        // Chartboost still holds the location, so the agent is expected to report loaded again
        // without a new cache answer.
        agent.requestAd() // already cached: loaded without caching again
        idle()
        assertEquals(listOf("loaded", "loaded"), agent.events)
        for ((error, event) in listOf(
            null to "failed Unknown 10.0",
            CBImpressionError.NO_AD_FOUND to "failed No Fill 10.0",
            CBImpressionError.INTERNAL to "failed INTERNAL 10.0")) {
            // Calls the router as the SDK would: a null error maps to Unknown, NO_AD_FOUND to No
            // Fill, and INTERNAL to its own name.
            adapter.router.didFailToLoadInterstitial("load-rules", error)
            assertEquals(event, agent.events.last())
        }
        val count = agent.events.size
        // Callbacks for an unregistered location, or for the other format at this location, must
        // add no event.
        adapter.router.didCacheInterstitial("nobody")
        adapter.router.didCacheRewardedVideo("load-rules")
        assertEquals(count, agent.events.size)
    }
}
