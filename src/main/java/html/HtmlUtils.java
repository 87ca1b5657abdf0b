package html;

import android.text.Html;
import android.text.Spanned;

/**
 * HTML text for text views.
 */
public final class HtmlUtils {

    private HtmlUtils() {
    }

    /**
     * @param html HTML text (null counts as empty)
     * @return the styled text, with &lt;a href&gt; as URL spans
     */
    public static Spanned fromHtml(final String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }
}
