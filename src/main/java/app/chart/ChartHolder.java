/*
 * Pairs a Chart with its ChartSettings. Both start null, and the setters store whatever they are
 * given.
 */
package app.chart;

import com.wk.chart.Chart;

import app.chart.settings.ChartSettings;

public class ChartHolder
{
  private Chart chart;
  private ChartSettings settings;

  public Chart getChart()
  {
    return chart;
  }

  public ChartSettings getSettings()
  {
    return settings;
  }

  public void setChart(Chart chart)
  {
    this.chart = chart;
  }

  public void setSettings(ChartSettings settings)
  {
    this.settings = settings;
  }
}
