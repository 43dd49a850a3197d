/*
 * Checks the scales that DepthData.calculateExtremes sets on a depth indicator for four levels,
 * two per side. Y runs from zero up to the largest running amount. X runs over the level
 * positions, so four levels give 0 to 3.
 */
package data;

import static org.junit.Assert.assertEquals;

import com.wk.chart.enumeration.IndicatorType;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.chart.RawCandleEntry;
import indicator.DepthIndicator;

@RunWith(RobolectricTestRunner.class)
public class DepthDataTest {

    /**
     * Only price, running amount and side change between levels, and the other constructor
     * arguments are fixed.
     */
    private static RawCandleEntry level(double price, double runningAmount, int side) {
        return new RawCandleEntry(null, 2, 2, price, 1.0, runningAmount, BigDecimal.ZERO, side);
    }

    @Test
    public void theDepthScaleRunsFromZeroToTheDeepestRunningAmountOverTheLevelsDrawn() {
        DepthData data = new DepthData(Arrays.asList(
                level(9.9, 1.5, 0), level(9.8, 4.25, 0), level(10.1, 2, 1), level(10.2, 3.75, 1)));
        DepthIndicator item = new DepthIndicator(IndicatorType.DEPTH);

        data.calculateExtremes(0, data.getCount(), Collections.singletonList(item));

        assertEquals(0f, item.getMinX().value, 0f);
        assertEquals(3f, item.getMaxX().value, 0f);
        assertEquals(0f, item.getMinY().value, 0f);
        // The 4.25 bid level is deeper than the 3.75 ask level, so it sets the top.
        assertEquals(4.25f, item.getMaxY().value, 0f);
    }
}
