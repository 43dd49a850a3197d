package chart.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import com.wk.chart.enumeration.Alignment;
import com.wk.chart.enumeration.LabelAlignment;
import com.wk.chart.enumeration.LabelPosition;
import res.StyleableAttrs;

/**
 * Copies chart attributes from XML and the theme onto an existing ChartStyle. Most fields pass
 * their current value as the default, so a missing attribute keeps the preset value. Enum fields
 * and zoomMax do not follow this rule.
 */
public class StyleReader {

    /**
     * Reads all style attributes from XML into the given ChartStyle.
     */
    public void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, ChartStyle style) {
        // The same int is passed as both the default style attribute and the default style
        // resource. Attributes set directly on the view in XML take priority over both.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.chartAttrs, defStyleAttr, defStyleAttr);

        // The finally block recycles the TypedArray even if a read throws, such as an out-of-range
        // enum index below.
        try {
            // Padding, margins, axis, ticks, labels
            style.paddingLeft = a.getDimension(StyleableAttrs.paddingLeft, style.paddingLeft);
            style.paddingTop = a.getDimension(StyleableAttrs.paddingTop, style.paddingTop);
            style.paddingRight = a.getDimension(StyleableAttrs.paddingRight, style.paddingRight);
            style.paddingBottom = a.getDimension(StyleableAttrs.paddingBottom, style.paddingBottom);
            style.marginLeft = a.getDimension(StyleableAttrs.marginLeft, style.marginLeft);

            style.axisWidth = a.getDimension(StyleableAttrs.axisWidth, style.axisWidth);
            style.axisStrokeWidth = a.getDimension(StyleableAttrs.axisStrokeWidth, style.axisStrokeWidth);
            style.axisColor = a.getColor(StyleableAttrs.axisColor, style.axisColor);

            style.axisLabelCount = a.getInteger(StyleableAttrs.axisLabelCount, style.axisLabelCount);

            style.tickStrokeWidth = a.getDimension(StyleableAttrs.tickStrokeWidth, style.tickStrokeWidth);
            style.tickColor = a.getColor(StyleableAttrs.tickColor, style.tickColor);

            style.labelColor = a.getColor(StyleableAttrs.labelColor, style.labelColor);
            style.labelTextSize = a.getDimension(StyleableAttrs.labelTextSize, style.labelTextSize);
            style.secondaryLabelColor = a.getColor(StyleableAttrs.secondaryLabelColor, style.secondaryLabelColor);
            style.labelMarginLeft = a.getDimension(StyleableAttrs.labelMarginLeft, style.labelMarginLeft);
            style.labelMarginTop = a.getDimension(StyleableAttrs.labelMarginTop, style.labelMarginTop);
            style.labelDecimalPlaces = a.getInteger(StyleableAttrs.labelDecimalPlaces, style.labelDecimalPlaces);

            // Grid
            style.gridStrokeWidth = a.getDimension(StyleableAttrs.gridStrokeWidth, style.gridStrokeWidth);
            style.gridColor = a.getColor(StyleableAttrs.gridColor, style.gridColor);
            style.gridVisible = a.getBoolean(StyleableAttrs.gridVisible, style.gridVisible);

            // Legend
            style.legendTextSize = a.getDimension(StyleableAttrs.legendTextSize, style.legendTextSize);
            style.legendTextColor = a.getColor(StyleableAttrs.legendTextColor, style.legendTextColor);
            style.legendBackgroundColor = a.getColor(StyleableAttrs.legendBackgroundColor, style.legendBackgroundColor);
            style.legendPadding = a.getDimension(StyleableAttrs.legendPadding, style.legendPadding);
            style.legendSpacing = a.getDimension(StyleableAttrs.legendSpacing, style.legendSpacing);
            // Enum fields default to a fixed constant, not to the current field. With no
            // attribute, a preset legendAlignment is reset to LEFT.
            int legendAlignInt = a.getInteger(StyleableAttrs.legendAlignment, Alignment.LEFT.ordinal());
            // The attribute integer is used as an enum ordinal. It must lie in
            // 0..values().length-1, or this throws ArrayIndexOutOfBoundsException. Reordering
            // Alignment changes what each XML value means.
            style.legendAlignment = Alignment.values()[legendAlignInt];

            // Highlight and Crosshair
            style.highlightEnabled = a.getBoolean(StyleableAttrs.highlightEnabled, style.highlightEnabled);
            style.highlightStrokeWidth = a.getDimension(StyleableAttrs.highlightStrokeWidth, style.highlightStrokeWidth);
            style.highlightColor = a.getColor(StyleableAttrs.highlightColor, style.highlightColor);

            style.legendVisible = a.getBoolean(StyleableAttrs.legendVisible, style.legendVisible);

            // Other toggles
            style.zoomEnabled = a.getBoolean(StyleableAttrs.zoomEnabled, style.zoomEnabled);

            // Crosshair style
            style.crosshairStrokeWidth = a.getDimension(StyleableAttrs.crosshairStrokeWidth, style.crosshairStrokeWidth);
            style.crosshairColor = a.getColor(StyleableAttrs.crosshairColor, style.crosshairColor);
            style.crosshairEnabled = a.getBoolean(StyleableAttrs.crosshairEnabled, style.crosshairEnabled);

            // Series
            style.seriesStrokeWidth = a.getDimension(StyleableAttrs.seriesStrokeWidth, style.seriesStrokeWidth);
            style.yOffset = a.getDimension(StyleableAttrs.yOffset, style.yOffset);

            // Bar-specific
            style.barSpacing = a.getDimension(StyleableAttrs.barSpacing, style.barSpacing);
            style.barWidth = a.getDimension(StyleableAttrs.barWidth, style.barWidth);
            style.barColor = a.getColor(StyleableAttrs.barColor, style.barColor);

            // Title text
            style.titleTextSize = a.getDimension(StyleableAttrs.titleTextSize, style.titleTextSize);
            style.titleColor = a.getColor(StyleableAttrs.titleColor, style.titleColor);

            // Label positioning/alignment
            int alignInt = a.getInteger(StyleableAttrs.labelAlignment, LabelAlignment.AUTO.ordinal());
            style.labelAlignment = LabelAlignment.values()[alignInt];

            int labelPosInt = a.getInteger(StyleableAttrs.labelPosition, LabelPosition.AUTO.ordinal());
            style.labelPosition = LabelPosition.values()[labelPosInt];

            // Paint style
            int paintStyleInt = a.getInteger(StyleableAttrs.paintStyle, Paint.Style.STROKE.ordinal());
            style.paintStyle = Paint.Style.values()[paintStyleInt];

            // Label drawing (marker + label)
            style.markerSize = a.getDimension(StyleableAttrs.markerSize, style.markerSize);
            style.markerPadding = a.getDimension(StyleableAttrs.markerPadding, style.markerPadding);
            style.markerWidth = a.getDimension(StyleableAttrs.markerWidth, style.markerWidth);
            style.markerHeight = a.getDimension(StyleableAttrs.markerHeight, style.markerHeight);
            style.maxLabelWidth = a.getDimension(StyleableAttrs.maxLabelWidth, style.maxLabelWidth);

            style.maxLabelWidth = a.getDimension(StyleableAttrs.maxLabelWidth, style.maxLabelWidth);
            style.sectionSpacing = a.getDimension(StyleableAttrs.sectionSpacing, style.sectionSpacing);

            style.sectionStrokeWidth = a.getDimension(StyleableAttrs.sectionStrokeWidth, style.sectionStrokeWidth);

            // Value color theming
            style.positiveColor = a.getColor(StyleableAttrs.positiveColor, style.positiveColor);
            style.negativeColor = a.getColor(StyleableAttrs.negativeColor, style.negativeColor);
            style.neutralColor = a.getColor(StyleableAttrs.neutralColor, style.neutralColor);
            style.touchColor = a.getColor(StyleableAttrs.touchColor, style.touchColor);

            style.valueTextSize = a.getDimension(StyleableAttrs.valueTextSize, style.valueTextSize);

            style.subtitleTextSize = a.getDimension(StyleableAttrs.subtitleTextSize, style.subtitleTextSize);
            style.footerTextSize = a.getDimension(StyleableAttrs.footerTextSize, style.footerTextSize);
            style.headerTextSize = a.getDimension(StyleableAttrs.headerTextSize, style.headerTextSize);

            // Tooltip
            style.tooltipOffset = a.getDimension(StyleableAttrs.tooltipOffset, style.tooltipOffset);
            style.tooltipPadding = a.getDimension(StyleableAttrs.tooltipPadding, style.tooltipPadding);
            style.tooltipBackgroundColor = a.getColor(StyleableAttrs.tooltipBackgroundColor, style.tooltipBackgroundColor);
            style.tooltipBorderColor = a.getColor(StyleableAttrs.tooltipBorderColor, style.tooltipBorderColor);

            // Gradient
            style.gradientStartColor = a.getColor(StyleableAttrs.gradientStartColor, style.gradientStartColor);
            style.gradientEndColor = a.getColor(StyleableAttrs.gradientEndColor, style.gradientEndColor);

            // Paint styles (fill vs border)
            int fillPaintInt = a.getInteger(StyleableAttrs.fillPaintStyle, Paint.Style.FILL.ordinal());
            style.fillPaintStyle = Paint.Style.values()[fillPaintInt];

            int borderPaintInt = a.getInteger(StyleableAttrs.borderPaintStyle, Paint.Style.STROKE.ordinal());
            style.borderPaintStyle = Paint.Style.values()[borderPaintInt];

            // Animation
            style.animationDuration = a.getFloat(StyleableAttrs.animationDuration, style.animationDuration);

            // Zoom scaling
            style.zoomMin = a.getFloat(StyleableAttrs.zoomMin, style.zoomMin);

            // Stored as 1 - raw / 10, falling back to 0.1 when not positive
            float rawZoomMax = a.getFloat(StyleableAttrs.zoomMax, style.zoomMax);
            float maxDivisor = 10f;
            // A second call on the same style would rescale the stored value again. For example,
            // 0.4 becomes 1 - 0.04 = 0.96.
            float scaledZoom = 1f - (rawZoomMax / maxDivisor);

            // A raw value of 10 or more gives zero or less, so it falls back to 0.1. For example,
            // a raw 12 gives -0.2, which is stored as 0.1.
            style.zoomMax = scaledZoom > 0 ? scaledZoom : 0.1f;

            style.zoomStep = a.getFloat(StyleableAttrs.zoomStep, style.zoomStep);

            // Scrollbar
            style.scrollbarSize = a.getDimension(StyleableAttrs.scrollbarSize, style.scrollbarSize);
            style.scrollbarColor = a.getColor(StyleableAttrs.scrollbarColor, style.scrollbarColor);
            style.scrollbarStrokeWidth = a.getDimension(StyleableAttrs.scrollbarStrokeWidth, style.scrollbarStrokeWidth);
            style.scrollbarThumbColor = a.getColor(StyleableAttrs.scrollbarThumbColor, style.scrollbarThumbColor);
            style.thumbStrokeWidth = a.getDimension(StyleableAttrs.thumbStrokeWidth, style.thumbStrokeWidth);

            // Selection
            style.selectionColor = a.getColor(StyleableAttrs.selectionColor, style.selectionColor);
            style.selectionFillColor = a.getColor(StyleableAttrs.selectionFillColor, style.selectionFillColor);
            style.selectionBorderColor = a.getColor(StyleableAttrs.selectionBorderColor, style.selectionBorderColor);

            // Candle colors
            style.upColor = a.getColor(StyleableAttrs.upColor, style.upColor);
            style.upFillColor = a.getColor(StyleableAttrs.upFillColor, style.upFillColor);
            style.downColor = a.getColor(StyleableAttrs.downColor, style.downColor);
            style.downFillColor = a.getColor(StyleableAttrs.downFillColor, style.downFillColor);
            style.flatColor = a.getColor(StyleableAttrs.flatColor, style.flatColor);
            style.flatFillColor = a.getColor(StyleableAttrs.flatFillColor, style.flatFillColor);

            // Hover/pressed/disabled
            style.hoverColor = a.getColor(StyleableAttrs.hoverColor, style.hoverColor);
            style.hoverFillColor = a.getColor(StyleableAttrs.hoverFillColor, style.hoverFillColor);
            style.pressedColor = a.getColor(StyleableAttrs.pressedColor, style.pressedColor);
            style.pressedFillColor = a.getColor(StyleableAttrs.pressedFillColor, style.pressedFillColor);
            style.disabledColor = a.getColor(StyleableAttrs.disabledColor, style.disabledColor);

            // Others
            style.minimumBarHeight = a.getDimension(StyleableAttrs.minimumBarHeight, style.minimumBarHeight);
            style.highlightLabelColor = a.getColor(StyleableAttrs.highlightLabelColor, style.highlightLabelColor);

            // getString returns null when the attribute is absent. TextUtils.isEmpty treats null
            // and "" alike, so either keeps the preset text.
            String loading = a.getString(StyleableAttrs.loadingText);
            if (!TextUtils.isEmpty(loading)) style.loadingText = loading;

            style.emptyTextSize = a.getDimension(StyleableAttrs.emptyTextSize, style.emptyTextSize);
            style.emptyTextColor = a.getColor(StyleableAttrs.emptyTextColor, style.emptyTextColor);

            String empty = a.getString(StyleableAttrs.emptyText);
            if (!TextUtils.isEmpty(empty)) style.emptyText = empty;

            // Chart type-specific
            if (style instanceof CandleStyle) {
                CandleStyle candleStyle = (CandleStyle) style;
                candleStyle.candleBorderWidth = a.getDimension(StyleableAttrs.candleBorderWidth, candleStyle.candleBorderWidth);
                candleStyle.candleMaxWidth = a.getDimension(StyleableAttrs.candleMaxWidth, candleStyle.candleMaxWidth);
                candleStyle.candleSpacing = a.getDimension(StyleableAttrs.candleSpacing, candleStyle.candleSpacing);
            }

            if (style instanceof SeriesStyle) {
                SeriesStyle seriesStyle = (SeriesStyle) style;
                seriesStyle.seriesWidth = a.getDimension(StyleableAttrs.seriesWidth, seriesStyle.seriesWidth);
                seriesStyle.seriesColor = a.getColor(StyleableAttrs.seriesColor, seriesStyle.seriesColor);
            }

            if (style instanceof LineStyle) {
                LineStyle lineStyle = (LineStyle) style;
                lineStyle.lineWidth = a.getDimension(StyleableAttrs.lineWidth, lineStyle.lineWidth);
                lineStyle.lineColor = a.getColor(StyleableAttrs.lineColor, lineStyle.lineColor);
                lineStyle.lineFillColor = a.getColor(StyleableAttrs.lineFillColor, lineStyle.lineFillColor);
                lineStyle.lineGradientStartColor = a.getColor(StyleableAttrs.lineGradientStartColor, lineStyle.lineGradientStartColor);
                lineStyle.lineGradientEndColor = a.getColor(StyleableAttrs.lineGradientEndColor, lineStyle.lineGradientEndColor);
                lineStyle.lineHighlightColor = a.getColor(StyleableAttrs.lineHighlightColor, lineStyle.lineHighlightColor);
                lineStyle.lineHighlightFillColor = a.getColor(StyleableAttrs.lineHighlightFillColor, lineStyle.lineHighlightFillColor);
            }
        } finally {
            // The TypedArray must not be used after it is recycled.
            a.recycle();
        }
    }
}
