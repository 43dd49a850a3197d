package app.chart.core;

import android.graphics.Typeface;

/**
 * Shared typefaces for chart text, null until some caller assigns them.
 */
public class Typefaces {
    public static Typeface regularTypeface;
    public static Typeface boldTypeface;
}
