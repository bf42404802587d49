/*
 * Test helpers that play the mediation host. SDK answers and CASHandler blocks are posted to the
 * main looper, where Robolectric holds them until idle runs them. Each helper therefore idles
 * after acting, before anything is asserted.
 */
package com.cleversolutions.adapters

import android.app.Activity
import android.os.Looper
import com.cleversolutions.ads.mediation.ContextService
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationBannerAgent
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

fun newActivity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

/** Runs what is posted to the main thread, the SDK stand-ins' answers among it. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Hands the agent its context service and requests, as the host does, then idles. */
fun <T : MediationAgent> T.request(activity: Activity) = apply {
    // Set before requestAd, since the context service is a lateinit that throws if it is read
    // while unset.
    setContextService(ContextService(activity))
    requestAd()
    idle()
}

/** The first resume reports [shown]; a second one reports nothing new. */
fun MediationBannerAgent.assertShownOnResumeOnce(shown: String) {
    resume()
    idle()
    assertEquals(shown, events.last())
    val count = events.size
    resume()
    idle()
    assertEquals(count, events.size)
}
