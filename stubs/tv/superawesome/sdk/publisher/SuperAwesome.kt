// Stand-in for the SuperAwesome SDK: fills every request, keeps the ads held per placement and
// answers on the main thread through the listeners.
package tv.superawesome.sdk.publisher

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View

enum class SAEvent { adLoaded, adEmpty, adFailedToLoad, adAlreadyLoaded, adShown, adFailedToShow, adClicked, adEnded, adClosed }

fun interface SAInterface {
    fun onEvent(placementId: Int, event: SAEvent?)
}

object SAVersion {
    fun getSDKVersion(pluginName: String?) = "stub"
}

private fun answer(listener: SAInterface?, placementId: Int, events: () -> List<SAEvent>) {
    Handler(Looper.getMainLooper()).post { events().forEach { listener?.onEvent(placementId, it) } }
}

class SABannerAd(context: Context) : View(context) {
    private var listener: SAInterface? = null
    private var placementId = 0
    private var loaded = false

    fun setListener(listener: SAInterface) {
        this.listener = listener
    }

    /**
     * Ignored here, whereas the SDK switches to test ads.
     */
    fun setTestMode(testMode: Boolean) {}
    fun setColorTransparent() = setBackgroundColor(Color.TRANSPARENT)
    fun hasAdAvailable() = loaded

    fun load(placementId: Int) {
        this.placementId = placementId
        answer(listener, placementId) {
            listOf(if (loaded) SAEvent.adAlreadyLoaded else SAEvent.adLoaded).also { loaded = true }
        }
    }

    fun play(context: Context) = answer(listener, placementId) {
        listOf(if (loaded) SAEvent.adShown else SAEvent.adFailedToShow)
    }

    fun close() {
        loaded = false
    }
}

abstract class SAFullscreenAd(private val isVideo: Boolean) {
    private val held = mutableSetOf<Int>()
    private var listener: SAInterface? = null

    fun setListener(listener: SAInterface) {
        this.listener = listener
    }

    fun hasAdAvailable(placementId: Int) = placementId in held

    /**
     * Always fills here, whereas the SDK loads over the network and can answer adEmpty or
     * adFailedToLoad.
     */
    fun load(placementId: Int, context: Context) = answer(listener, placementId) {
        listOf(if (held.add(placementId)) SAEvent.adLoaded else SAEvent.adAlreadyLoaded)
    }

    fun play(placementId: Int, context: Context) = answer(listener, placementId) {
        when {
            !held.remove(placementId) -> listOf(SAEvent.adFailedToShow)
            isVideo -> listOf(SAEvent.adShown, SAEvent.adEnded, SAEvent.adClosed)
            else -> listOf(SAEvent.adShown, SAEvent.adClosed)
        }
    }
}

object SAInterstitialAd : SAFullscreenAd(false)

object SAVideoAd : SAFullscreenAd(true) {
    /**
     * Ignored here, whereas the SDK warns before a video is closed early.
     */
    fun setCloseButtonWarning(warning: Boolean) {}
}
