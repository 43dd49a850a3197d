/*
 * Holds the default drawing settings for a chart as public mutable fields, initialized to raw
 * pixel sizes and ARGB color ints. StyleReader.readAttributes overwrites most of them from XML
 * attributes after construction. CandleStyle, LineStyle and SeriesStyle extend it with
 * chart-specific fields. A size set here is used as-is, while a size taken from XML is converted
 * to pixels, so a default of 26f means 26 px on any screen.
 */
package chart.style;

import android.content.Context;
import android.graphics.Paint;
import com.wk.chart.enumeration.Alignment;
import com.wk.chart.enumeration.LabelAlignment;
import com.wk.chart.enumeration.LabelPosition;

public class ChartStyle {

    /**
     * Set only by the constructor; StyleReader does not use it and takes its own Context argument
     * instead.
     */
    public Context context;
    // Padding & Margins
    public float paddingLeft = 0f;
    public float paddingTop = 0f;
    public float paddingRight = 0f;
    public float paddingBottom = 0f;
    public float marginLeft = 0f;

    // Axis
    public float axisWidth = 30f;
    public float axisStrokeWidth = 3f;
    /**
     * ARGB color: 0x1AFFFFFF is white with alpha 0x1A, which is 26 of 255 or about 10% opaque;
     * tickColor and gridColor default to the same value.
     */
    public int axisColor = 0x1AFFFFFF;
    public int axisLabelCount = 5;

    // Share of the chart height each kind of indicator gets
    public float candleWeight = 0.85f;
    /**
     * The candle and volume defaults sum to 1.0 (0.85 + 0.15). StyleReader reads none of the five
     * weights, so they keep these values unless code changes them.
     */
    public float volumeWeight = 0.15f;
    public float indicatorWeight = 0.3f;
    public float timeWeight = 1f;
    public float depthWeight = 1f;

    // Tick
    public float tickStrokeWidth = 2f;
    public int tickColor = 0x1AFFFFFF;

    // Label
    public int labelColor = 0xFF707D8A;
    public float labelTextSize = 26f;
    public float labelMarginLeft = 0f;
    public float labelMarginTop = 0f;
    public int secondaryLabelColor = 0xFF8C99A6;
    /**
     * Read with getInteger, so it is never scaled to the screen the way the float sizes are.
     */
    public int labelDecimalPlaces = 4;

    // Grid
    public float gridStrokeWidth = 2f;
    /**
     * StyleReader does not read this field, so it stays 12 unless set in code; the other three
     * grid fields can come from XML.
     */
    public float gridSpacing = 12f;
    public int gridColor = 0x1AFFFFFF;
    public boolean gridVisible = false;

    // Legend
    public float legendTextSize = 26f;
    public int legendTextColor = 0xFF8C99A6;
    public int legendBackgroundColor = 0xFFFFFFFF;
    public float legendPadding = 16f;
    public float legendSpacing = 8f;
    /**
     * StyleReader replaces this with the enum at the XML integer's ordinal. When the attribute is
     * absent it becomes LEFT, even if this field was changed beforehand.
     */
    public Alignment legendAlignment = Alignment.LEFT;
    public boolean legendVisible = false;

    // Highlight and Crosshair
    public boolean highlightEnabled = false;
    public float highlightStrokeWidth = 2f;
    public int highlightColor = 0x4DD8D8D8;
    public boolean crosshairEnabled = false;
    public boolean zoomEnabled = false;

    public float crosshairStrokeWidth = 2f;
    public int crosshairColor = 0xFFFFFFFF;

    // Series
    public float seriesStrokeWidth = 2f;
    public float yOffset = 0f;

    // Bar Chart
    public float barSpacing = 5f;
    public float barWidth = 10f;
    public int barColor = 0xFFFFFFFF;

    // Title
    public float titleTextSize = 26f;
    public int titleColor = 0xFF202A33;

    // Alignment and positioning
    public Paint.Style paintStyle = Paint.Style.STROKE;
    /**
     * Both enum fields are set by ordinal from XML. When the attribute is absent they fall back to
     * AUTO, not to their current value.
     */
    public LabelAlignment labelAlignment = LabelAlignment.AUTO;
    public LabelPosition labelPosition = LabelPosition.AUTO;

    // Drawing settings
    public float markerSize = 16f;
    public float markerPadding = 16f;
    public float markerWidth = 40f;
    public float markerHeight = 16f;
    public float maxLabelWidth = 50f;

    // Value alignment & section
    public float sectionSpacing = 5f;
    public float sectionStrokeWidth = 3f;

    // Value color theming
    public int positiveColor = 0xFF394551;
    public int negativeColor = 0xE6182027;
    public int neutralColor = 0xFF8C99A6;
    public int touchColor = 0xFFFFFFFF;
    public float valueTextSize = 26f;

    public float subtitleTextSize = 26f;
    public float footerTextSize = 26f;
    public float headerTextSize = 16f;

    // Tooltip
    public float tooltipOffset = 8f;
    public float tooltipPadding = 16f;
    public int tooltipBackgroundColor = 0xFF2CC597;
    public int tooltipBorderColor = 0xFFFF6262;

    // Gradient
    public int gradientStartColor = 0x822CC597;
    public int gradientEndColor = 0x82FF6262;

    // Paint modes
    public Paint.Style fillPaintStyle = Paint.Style.FILL;
    public Paint.Style borderPaintStyle = Paint.Style.STROKE;

    // Animation
    public float animationDuration = 50f;

    // Zoom bounds
    public float zoomMin = 4f;
    /**
     * Holds the raw value only until StyleReader runs, which then stores 1 - raw / 10. The default
     * 6 becomes 0.4, and any raw value of 10 or more becomes 0.1.
     */
    public float zoomMax = 6f;
    public float zoomStep = 1f;

    // Scrollbar
    public float scrollbarSize = 26f;
    public int scrollbarColor = 0xA3FFFFFF;

    public float scrollbarStrokeWidth = 2f;
    public int scrollbarThumbColor = 0xFFFFFFFF;
    public float thumbStrokeWidth = 2f;

    // Selection
    public int selectionColor = 0xFF9561FA;
    public int selectionFillColor = 0xFFFFCB62;
    public int selectionBorderColor = 0xFF34A9FF;

    // Candlestick chart
    public int upColor = 0xFF82B1FF;
    public int upFillColor = 0xFFFFAB40;
    public int downColor = 0xFFF06292;
    public int downFillColor = 0xFF82B1FF;
    public int flatColor = 0xFFFFAB40;
    public int flatFillColor = 0xFFF06292;

    // Hover/pressed/disabled
    public int hoverColor = 0xFF82B1FF;
    public int hoverFillColor = 0xFFFFAB40;
    public int pressedColor = 0xFF82B1FF;
    public int pressedFillColor = 0xFFFFAB40;
    public int disabledColor = 0xFFF06292;

    // Others
    public float minimumBarHeight = 26f;
    public int highlightLabelColor = 0xFFFFFFFF;
    /**
     * XML replaces this and emptyText only with a non-empty string; a missing or zero-length
     * attribute keeps these defaults.
     */
    public String loadingText = "Loading...";

    public float emptyTextSize = 26f;
    public int emptyTextColor = 0xFFFFFFFF;
    public String emptyText = "Empty";


    /**
     * Only stores the context. Every other field keeps its initializer value, which StyleReader
     * later uses as the fallback for most attributes.
     */
    public ChartStyle(Context context) {
        this.context = context;
    }
}
