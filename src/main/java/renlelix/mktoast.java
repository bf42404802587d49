/*
 * Shows one long toast whose text comes from a fixed HTML string.
 */
package renlelix;

import android.content.Context;
import android.text.Html;
import android.widget.Toast;

public class mktoast {
    public static void huluxia(Context context) {
        // Html.fromHtml turns the br tag into a line break before the toast receives the text.
        Toast toast = Toast.makeText(context, Html.fromHtml(
                "青岚~~星河原创破解\ua9bf  <br>欢迎大家加入青岚团队，书院：100000000</font><font color='#466AFF'>"),Toast.LENGTH_LONG);
        // The toast only appears once show is called.
        toast.show();
    }
}
