package span;

import android.text.Layout;
import android.text.Spanned;

/**
 * A span that knows the Layout its text is laid out in.
 */
public interface SpannedLayoutProvider {

    Layout getLayout();

    /**
     * The layout of the first such span over the text, or null when there is none.
     */
    static Layout findLayout(Spanned text) {
        SpannedLayoutProvider[] spans = text.getSpans(0, text.length(), SpannedLayoutProvider.class);
        for (SpannedLayoutProvider span : spans) {
            if (span.getLayout() != null)
                return span.getLayout();
        }
        return null;
    }
}
