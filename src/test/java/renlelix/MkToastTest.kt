/*
 * Checks that mktoast.huluxia shows a long toast carrying a fixed phrase. The toast is read back
 * through ShadowToast, which keeps the latest toast shown.
 */
package renlelix

import android.widget.Toast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MkToastTest {
    @Test
    fun showsMessage() {
        mktoast.huluxia(RuntimeEnvironment.getApplication())
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().duration)
        assertTrue(ShadowToast.getTextOfLatestToast().contains("青岚团队"))
    }
}
