// Stand-in for the mediation host's CASHandler: runs blocks on the main thread.
package com.cleversolutions.basement

import android.os.Handler
import android.os.Looper

object CASHandler {
    fun main(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }
}
