package span;

import android.text.Spanned;
import android.view.View;

/**
 * A span that knows the View its text is shown in.
 */
public interface SpannedViewProvider {

    View getView();

    /**
     * The view of the first such span over the text, or null when there is none.
     */
    static View findView(Spanned text) {
        SpannedViewProvider[] spans = text.getSpans(0, text.length(), SpannedViewProvider.class);
        for (SpannedViewProvider span : spans) {
            if (span.getView() != null)
                return span.getView();
        }
        return null;
    }
}
