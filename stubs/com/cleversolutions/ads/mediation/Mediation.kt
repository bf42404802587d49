// Stand-in for the mediation host's agent and adapter classes: keeps and prints what the adapters report.
package com.cleversolutions.ads.mediation

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.cleversolutions.basement.CASHandler
import java.util.concurrent.FutureTask

class ContextService(val activity: Activity) {
    fun getContext(): Context = activity
}

open class MediationAdapter {
    var initialized: Boolean? = null

    fun onInitialized(success: Boolean, error: String) {
        initialized = success
        println("${javaClass.simpleName} initialized: $success $error")
    }
}

abstract class MediationAgent {
    private lateinit var contextService: ContextService
    /** The host's test-ads setting. */
    var demo = false
    /** What the agent reported, in order: events, log lines and warnings. */
    val events = mutableListOf<String>()
    private var ready = false

    abstract fun getVersionInfo(): String
    abstract fun requestAd()
    open fun showAd() {}
    open fun isAdReady() = ready
    open fun isAdCached() = ready
    open fun isAdReadyMainThread() = ready
    open fun isShowWithoutNetwork() = true
    open fun onRequestMainThread() {}
    open fun onDestroyMainThread(target: Any) {}
    open fun impressionComplete() {}

    open fun disposeAd() {
        ready = false
    }

    fun checkAdReadyMainThread(): Boolean {
        if (Looper.myLooper() == Looper.getMainLooper()) return isAdReadyMainThread()
        val task = FutureTask { isAdReadyMainThread() }
        CASHandler.main { task.run() }
        return task.get()
    }

    fun requestMainThread() = CASHandler.main { onRequestMainThread() }

    fun destroyMainThread(target: Any?) {
        if (target != null) CASHandler.main { onDestroyMainThread(target) }
    }

    /** The host hands each agent its context service before it requests. */
    fun setContextService(service: ContextService) {
        contextService = service
    }

    fun getContextService() = contextService
    fun findActivity() = contextService.activity
    fun isDemo() = demo

    private fun report(event: String) {
        events += event
        println("${javaClass.simpleName}: $event")
    }

    fun log(msg: String) = report("log $msg")
    fun warning(msg: String) = report("warning $msg")

    fun onAdLoaded() {
        ready = true
        report("loaded")
    }

    open fun onAdFailedToLoad(msg: String, retryInSeconds: Float) {
        ready = false
        report("failed $msg $retryInSeconds")
    }

    fun onAdFailedToLoad(msg: String) = onAdFailedToLoad(msg, 10f)

    fun onAdShown() {
        ready = false
        report("shown")
    }

    fun onAdClicked() = report("clicked")
    fun onAdCompleted() = report("completed")
    fun onAdClosed() = report("closed")

    fun showFailed(msg: String) {
        ready = false
        report("show failed $msg")
    }
}

abstract class MediationBannerAgent : MediationAgent() {
    /** Set by the host: 0 standard, 1 leaderboard, 2 medium rectangle. */
    var loadedSizeIndex = 0

    abstract fun getView(): View?
    open fun resume() {}

    fun createLayoutParams() =
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}
