/*
 * Copies XML layout and theme attributes into an already constructed ChartStyle, one field at a
 * time. readAttributes obtains one TypedArray for the chartAttrs set and reads most attributes
 * with the style's current field value as the default, so an absent attribute leaves the
 * initializer value in place. Dimensions come back in pixels and colors as ARGB ints. Enum-valued
 * attributes are integers used as indexes into each enum's values(). After the shared fields, it
 * checks the style's runtime type to fill the extra fields of CandleStyle, SeriesStyle or
 * LineStyle, and it recycles the TypedArray in a finally block.
 */
package chart.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import com.wk.chart.enumeration.Alignment;
import com.wk.chart.enumeration.LabelAlignment;
import com.wk.chart.enumeration.LabelPosition;
import bigone.api.R;

/**
 * Has no state, so one instance can serve any number of styles; it writes only to the style it is
 * given.
 */
public class StyleReader {

    /**
     * Reads all style attributes from XML into the given ChartStyle.
     */
    public void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, ChartStyle style) {
        // Values resolve from the attrs set first and then from the theme style reached through
        // defStyleAttr. The returned array must be recycled, which the finally block guarantees
        // even when a read throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.chartAttrs, defStyleAttr, defStyleAttr);

        try {
            // Padding, margins, axis, ticks, labels
            style.paddingLeft = a.getDimension(R.styleable.chartAttrs_paddingLeft, style.paddingLeft);
            style.paddingTop = a.getDimension(R.styleable.chartAttrs_paddingTop, style.paddingTop);
            style.paddingRight = a.getDimension(R.styleable.chartAttrs_paddingRight, style.paddingRight);
            style.paddingBottom = a.getDimension(R.styleable.chartAttrs_paddingBottom, style.paddingBottom);
            style.marginLeft = a.getDimension(R.styleable.chartAttrs_marginLeft, style.marginLeft);

            style.axisWidth = a.getDimension(R.styleable.chartAttrs_axisWidth, style.axisWidth);
            style.axisStrokeWidth = a.getDimension(R.styleable.chartAttrs_axisStrokeWidth, style.axisStrokeWidth);
            // getColor returns a resolved ARGB int; with no attribute the current field, e.g.
            // 0x1AFFFFFF, comes back unchanged.
            style.axisColor = a.getColor(R.styleable.chartAttrs_axisColor, style.axisColor);

            // Read as a whole number, so a count of 5 stays 5 whatever the screen density, unlike
            // the dimensions around it.
            style.axisLabelCount = a.getInteger(R.styleable.chartAttrs_axisLabelCount, style.axisLabelCount);

            style.tickStrokeWidth = a.getDimension(R.styleable.chartAttrs_tickStrokeWidth, style.tickStrokeWidth);
            style.tickColor = a.getColor(R.styleable.chartAttrs_tickColor, style.tickColor);

            style.labelColor = a.getColor(R.styleable.chartAttrs_labelColor, style.labelColor);
            style.labelTextSize = a.getDimension(R.styleable.chartAttrs_labelTextSize, style.labelTextSize);
            style.secondaryLabelColor = a.getColor(R.styleable.chartAttrs_secondaryLabelColor, style.secondaryLabelColor);
            style.labelMarginLeft = a.getDimension(R.styleable.chartAttrs_labelMarginLeft, style.labelMarginLeft);
            style.labelMarginTop = a.getDimension(R.styleable.chartAttrs_labelMarginTop, style.labelMarginTop);
            style.labelDecimalPlaces = a.getInteger(R.styleable.chartAttrs_labelDecimalPlaces, style.labelDecimalPlaces);

            // Grid
            style.gridStrokeWidth = a.getDimension(R.styleable.chartAttrs_gridStrokeWidth, style.gridStrokeWidth);
            style.gridColor = a.getColor(R.styleable.chartAttrs_gridColor, style.gridColor);
            // gridSpacing is not read here, so only these three grid fields can come from XML.
            style.gridVisible = a.getBoolean(R.styleable.chartAttrs_gridVisible, style.gridVisible);

            // Legend
            style.legendTextSize = a.getDimension(R.styleable.chartAttrs_legendTextSize, style.legendTextSize);
            style.legendTextColor = a.getColor(R.styleable.chartAttrs_legendTextColor, style.legendTextColor);
            style.legendBackgroundColor = a.getColor(R.styleable.chartAttrs_legendBackgroundColor, style.legendBackgroundColor);
            style.legendPadding = a.getDimension(R.styleable.chartAttrs_legendPadding, style.legendPadding);
            style.legendSpacing = a.getDimension(R.styleable.chartAttrs_legendSpacing, style.legendSpacing);
            // The fallback is LEFT's ordinal rather than style.legendAlignment, so a value set in
            // code before this call is replaced by LEFT when the attribute is missing.
            int legendAlignInt = a.getInteger(R.styleable.chartAttrs_legendAlignment, Alignment.LEFT.ordinal());
            // The integer indexes Alignment.values(), so the XML enum values must follow the Java
            // declaration order; the fallback LEFT.ordinal() maps back to LEFT. An integer outside
            // 0 to values().length - 1 throws ArrayIndexOutOfBoundsException.
            style.legendAlignment = Alignment.values()[legendAlignInt];

            // Highlight and Crosshair
            style.highlightEnabled = a.getBoolean(R.styleable.chartAttrs_highlightEnabled, style.highlightEnabled);
            style.highlightStrokeWidth = a.getDimension(R.styleable.chartAttrs_highlightStrokeWidth, style.highlightStrokeWidth);
            style.highlightColor = a.getColor(R.styleable.chartAttrs_highlightColor, style.highlightColor);

            // Each read touches only its own field, so moving legendVisible next to the other
            // legend reads would not change the result.
            style.legendVisible = a.getBoolean(R.styleable.chartAttrs_legendVisible, style.legendVisible);

            // Other toggles
            style.zoomEnabled = a.getBoolean(R.styleable.chartAttrs_zoomEnabled, style.zoomEnabled);

            // Crosshair style
            style.crosshairStrokeWidth = a.getDimension(R.styleable.chartAttrs_crosshairStrokeWidth, style.crosshairStrokeWidth);
            style.crosshairColor = a.getColor(R.styleable.chartAttrs_crosshairColor, style.crosshairColor);
            style.crosshairEnabled = a.getBoolean(R.styleable.chartAttrs_crosshairEnabled, style.crosshairEnabled);

            // Series
            style.seriesStrokeWidth = a.getDimension(R.styleable.chartAttrs_seriesStrokeWidth, style.seriesStrokeWidth);
            // yOffset is a dimension, so an XML value of 4dp becomes 4 times the density in
            // pixels, e.g. 12 px at density 3.
            style.yOffset = a.getDimension(R.styleable.chartAttrs_yOffset, style.yOffset);

            // Bar-specific
            style.barSpacing = a.getDimension(R.styleable.chartAttrs_barSpacing, style.barSpacing);
            style.barWidth = a.getDimension(R.styleable.chartAttrs_barWidth, style.barWidth);
            style.barColor = a.getColor(R.styleable.chartAttrs_barColor, style.barColor);

            // Title text
            style.titleTextSize = a.getDimension(R.styleable.chartAttrs_titleTextSize, style.titleTextSize);
            style.titleColor = a.getColor(R.styleable.chartAttrs_titleColor, style.titleColor);

            // Label positioning/alignment
            int alignInt = a.getInteger(R.styleable.chartAttrs_labelAlignment, LabelAlignment.AUTO.ordinal());
            style.labelAlignment = LabelAlignment.values()[alignInt];

            // Same ordinal rule for LabelPosition, also falling back to AUTO.
            int labelPosInt = a.getInteger(R.styleable.chartAttrs_labelPosition, LabelPosition.AUTO.ordinal());
            style.labelPosition = LabelPosition.values()[labelPosInt];

            // Paint style
            int paintStyleInt = a.getInteger(R.styleable.chartAttrs_paintStyle, Paint.Style.STROKE.ordinal());
            style.paintStyle = Paint.Style.values()[paintStyleInt];

            // Label drawing (marker + label)
            style.markerSize = a.getDimension(R.styleable.chartAttrs_markerSize, style.markerSize);
            style.markerPadding = a.getDimension(R.styleable.chartAttrs_markerPadding, style.markerPadding);
            style.markerWidth = a.getDimension(R.styleable.chartAttrs_markerWidth, style.markerWidth);
            style.markerHeight = a.getDimension(R.styleable.chartAttrs_markerHeight, style.markerHeight);
            style.maxLabelWidth = a.getDimension(R.styleable.chartAttrs_maxLabelWidth, style.maxLabelWidth);

            style.maxLabelWidth = a.getDimension(R.styleable.chartAttrs_maxLabelWidth, style.maxLabelWidth);
            style.sectionSpacing = a.getDimension(R.styleable.chartAttrs_sectionSpacing, style.sectionSpacing);

            style.sectionStrokeWidth = a.getDimension(R.styleable.chartAttrs_sectionStrokeWidth, style.sectionStrokeWidth);

            // Value color theming
            style.positiveColor = a.getColor(R.styleable.chartAttrs_positiveColor, style.positiveColor);
            style.negativeColor = a.getColor(R.styleable.chartAttrs_negativeColor, style.negativeColor);
            style.neutralColor = a.getColor(R.styleable.chartAttrs_neutralColor, style.neutralColor);
            style.touchColor = a.getColor(R.styleable.chartAttrs_touchColor, style.touchColor);

            style.valueTextSize = a.getDimension(R.styleable.chartAttrs_valueTextSize, style.valueTextSize);

            style.subtitleTextSize = a.getDimension(R.styleable.chartAttrs_subtitleTextSize, style.subtitleTextSize);
            style.footerTextSize = a.getDimension(R.styleable.chartAttrs_footerTextSize, style.footerTextSize);
            style.headerTextSize = a.getDimension(R.styleable.chartAttrs_headerTextSize, style.headerTextSize);

            // Tooltip
            style.tooltipOffset = a.getDimension(R.styleable.chartAttrs_tooltipOffset, style.tooltipOffset);
            style.tooltipPadding = a.getDimension(R.styleable.chartAttrs_tooltipPadding, style.tooltipPadding);
            style.tooltipBackgroundColor = a.getColor(R.styleable.chartAttrs_tooltipBackgroundColor, style.tooltipBackgroundColor);
            style.tooltipBorderColor = a.getColor(R.styleable.chartAttrs_tooltipBorderColor, style.tooltipBorderColor);

            // Gradient
            style.gradientStartColor = a.getColor(R.styleable.chartAttrs_gradientStartColor, style.gradientStartColor);
            style.gradientEndColor = a.getColor(R.styleable.chartAttrs_gradientEndColor, style.gradientEndColor);

            // Paint styles (fill vs border)
            int fillPaintInt = a.getInteger(R.styleable.chartAttrs_fillPaintStyle, Paint.Style.FILL.ordinal());
            style.fillPaintStyle = Paint.Style.values()[fillPaintInt];

            int borderPaintInt = a.getInteger(R.styleable.chartAttrs_borderPaintStyle, Paint.Style.STROKE.ordinal());
            style.borderPaintStyle = Paint.Style.values()[borderPaintInt];

            // Animation
            style.animationDuration = a.getFloat(R.styleable.chartAttrs_animationDuration, style.animationDuration);

            // Zoom scaling
            style.zoomMin = a.getFloat(R.styleable.chartAttrs_zoomMin, style.zoomMin);

            // Stored as 1 - raw / 10, falling back to 0.1 when not positive
            float rawZoomMax = a.getFloat(R.styleable.chartAttrs_zoomMax, style.zoomMax);
            // The fallback here is the current zoomMax, so calling readAttributes twice on one
            // style scales twice: without the attribute, 6 becomes 0.4 on the first call and 0.96
            // on the second.
            float maxDivisor = 10f;
            float scaledZoom = 1f - (rawZoomMax / maxDivisor);

            // Worked cases: raw 6 gives 1 - 0.6 = 0.4 and raw 2 gives 0.8. Raw 10 gives 0 and raw
            // 15 gives -0.5, and both are replaced by 0.1. A negative raw such as -5 gives 1.5,
            // which passes the check.
            style.zoomMax = scaledZoom > 0 ? scaledZoom : 0.1f;

            // zoomMin and zoomStep are taken as plain floats with no scaling or transform, unlike
            // zoomMax.
            style.zoomStep = a.getFloat(R.styleable.chartAttrs_zoomStep, style.zoomStep);

            // Scrollbar
            style.scrollbarSize = a.getDimension(R.styleable.chartAttrs_scrollbarSize, style.scrollbarSize);
            style.scrollbarColor = a.getColor(R.styleable.chartAttrs_scrollbarColor, style.scrollbarColor);
            style.scrollbarStrokeWidth = a.getDimension(R.styleable.chartAttrs_scrollbarStrokeWidth, style.scrollbarStrokeWidth);
            style.scrollbarThumbColor = a.getColor(R.styleable.chartAttrs_scrollbarThumbColor, style.scrollbarThumbColor);
            style.thumbStrokeWidth = a.getDimension(R.styleable.chartAttrs_thumbStrokeWidth, style.thumbStrokeWidth);

            // Selection
            style.selectionColor = a.getColor(R.styleable.chartAttrs_selectionColor, style.selectionColor);
            style.selectionFillColor = a.getColor(R.styleable.chartAttrs_selectionFillColor, style.selectionFillColor);
            style.selectionBorderColor = a.getColor(R.styleable.chartAttrs_selectionBorderColor, style.selectionBorderColor);

            // Candle colors
            style.upColor = a.getColor(R.styleable.chartAttrs_upColor, style.upColor);
            style.upFillColor = a.getColor(R.styleable.chartAttrs_upFillColor, style.upFillColor);
            style.downColor = a.getColor(R.styleable.chartAttrs_downColor, style.downColor);
            style.downFillColor = a.getColor(R.styleable.chartAttrs_downFillColor, style.downFillColor);
            style.flatColor = a.getColor(R.styleable.chartAttrs_flatColor, style.flatColor);
            style.flatFillColor = a.getColor(R.styleable.chartAttrs_flatFillColor, style.flatFillColor);

            // Hover/pressed/disabled
            style.hoverColor = a.getColor(R.styleable.chartAttrs_hoverColor, style.hoverColor);
            style.hoverFillColor = a.getColor(R.styleable.chartAttrs_hoverFillColor, style.hoverFillColor);
            style.pressedColor = a.getColor(R.styleable.chartAttrs_pressedColor, style.pressedColor);
            style.pressedFillColor = a.getColor(R.styleable.chartAttrs_pressedFillColor, style.pressedFillColor);
            style.disabledColor = a.getColor(R.styleable.chartAttrs_disabledColor, style.disabledColor);

            // Others
            style.minimumBarHeight = a.getDimension(R.styleable.chartAttrs_minimumBarHeight, style.minimumBarHeight);
            style.highlightLabelColor = a.getColor(R.styleable.chartAttrs_highlightLabelColor, style.highlightLabelColor);

            // getString returns null when the attribute is absent, and TextUtils.isEmpty treats
            // null and a zero-length string alike, so in both cases loadingText keeps its default.
            String loading = a.getString(R.styleable.chartAttrs_loadingText);
            if (!TextUtils.isEmpty(loading)) style.loadingText = loading;

            style.emptyTextSize = a.getDimension(R.styleable.chartAttrs_emptyTextSize, style.emptyTextSize);
            style.emptyTextColor = a.getColor(R.styleable.chartAttrs_emptyTextColor, style.emptyTextColor);

            // Same rule as loadingText: only a non-empty string replaces emptyText.
            String empty = a.getString(R.styleable.chartAttrs_emptyText);
            if (!TextUtils.isEmpty(empty)) style.emptyText = empty;

            // Chart type-specific
            if (style instanceof CandleStyle) {
                CandleStyle candleStyle = (CandleStyle) style;
                candleStyle.candleBorderWidth = a.getDimension(R.styleable.chartAttrs_candleBorderWidth, candleStyle.candleBorderWidth);
                candleStyle.candleMaxWidth = a.getDimension(R.styleable.chartAttrs_candleMaxWidth, candleStyle.candleMaxWidth);
                candleStyle.candleSpacing = a.getDimension(R.styleable.chartAttrs_candleSpacing, candleStyle.candleSpacing);
            }

            // seriesWidth is separate from the shared seriesStrokeWidth read above; both are
            // dimensions, and each keeps its own 2 px default when absent.
            if (style instanceof SeriesStyle) {
                SeriesStyle seriesStyle = (SeriesStyle) style;
                seriesStyle.seriesWidth = a.getDimension(R.styleable.chartAttrs_seriesWidth, seriesStyle.seriesWidth);
                seriesStyle.seriesColor = a.getColor(R.styleable.chartAttrs_seriesColor, seriesStyle.seriesColor);
            }

            // pointRadius is not read, so it stays 12 px unless set in code; the other seven line
            // fields keep their defaults when their attributes are absent.
            if (style instanceof LineStyle) {
                LineStyle lineStyle = (LineStyle) style;
                lineStyle.lineWidth = a.getDimension(R.styleable.chartAttrs_lineWidth, lineStyle.lineWidth);
                lineStyle.lineColor = a.getColor(R.styleable.chartAttrs_lineColor, lineStyle.lineColor);
                lineStyle.lineFillColor = a.getColor(R.styleable.chartAttrs_lineFillColor, lineStyle.lineFillColor);
                lineStyle.lineGradientStartColor = a.getColor(R.styleable.chartAttrs_lineGradientStartColor, lineStyle.lineGradientStartColor);
                lineStyle.lineGradientEndColor = a.getColor(R.styleable.chartAttrs_lineGradientEndColor, lineStyle.lineGradientEndColor);
                lineStyle.lineHighlightColor = a.getColor(R.styleable.chartAttrs_lineHighlightColor, lineStyle.lineHighlightColor);
                lineStyle.lineHighlightFillColor = a.getColor(R.styleable.chartAttrs_lineHighlightFillColor, lineStyle.lineHighlightFillColor);
            }
        } finally {
            // Recycles the TypedArray so it can be reused; it must not be read after this, which
            // is why every value is copied into the style first.
            a.recycle();
        }
    }
}
