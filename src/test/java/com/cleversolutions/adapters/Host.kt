package com.cleversolutions.adapters

import android.app.Activity
import android.os.Looper
import com.cleversolutions.ads.mediation.ContextService
import com.cleversolutions.ads.mediation.MediationAgent
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

fun newActivity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

/** Runs what is posted to the main thread, the SDK stand-ins' answers among it. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Hands the agent its context service and requests, as the host does, then idles. */
fun <T : MediationAgent> T.request(activity: Activity) = apply {
    setContextService(ContextService(activity))
    requestAd()
    idle()
}
