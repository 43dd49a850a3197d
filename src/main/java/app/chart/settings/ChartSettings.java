package app.chart.settings;

/**
 * The settings a ChartHolder pairs with its chart; its holder only keeps it.
 */
public class ChartSettings {
}
