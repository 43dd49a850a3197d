package indicator;

import android.graphics.RectF;

import app.util.ChartItem;

/**
 * The drawers laid over the whole chart rather than one pane; it spans the chart bounds and has no
 * indicator type of its own.
 */
public class DrawableContainer extends ChartItem {

    public DrawableContainer(RectF bounds) {
        super(null, bounds);
    }
}
