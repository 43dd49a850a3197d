/*
 * Plain value holder whose fields default to text "0", timestamp zero and scalar zero.
 */
package app.chart;

public class ChartValue {
    public String text = "0";
    public long timestamp = 0L;
    public float scalar = 0.0f;
}
