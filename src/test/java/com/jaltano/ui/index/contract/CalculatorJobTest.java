package com.jaltano.ui.index.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.AppStandIn;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** The contract calculator, from the contract tab's "more" menu: profit, close price and liquidation price of an isolated BTCUSDT position. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorJobTest {

    @Before
    public void start() throws Exception {
        AppStandIn.run();
    }

    /** the calculator as the contract tab's "more" menu opens it */
    private static CalculatorActivity open() throws Exception {
        ContractTab contract = ContractTab.guest();
        clickOn(contract.tap(R.id.moreBtn, R.id.moreCalculator).findViewById(R.id.moreCalculator));
        CalculatorActivity act = ContractTab.started(contract.main, CalculatorActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    /** the calculator's tab at that position (all three are kept) */
    private static ViewGroup tab(CalculatorActivity act, int position) {
        Fragment f = act.getSupportFragmentManager().findFragmentByTag("f" + position);
        return (ViewGroup) f.getView();
    }

    /** fills the tab's inputs in order: leverage, entry, exit, amount, ROE (null leaves one empty) */
    private static String calculate(ViewGroup tab, boolean isLong, String... inputs) {
        RadioGroup side = (RadioGroup) tab.getChildAt(0);
        clickOn(side.getChildAt(isLong ? 0 : 1));
        for (int i = 0; i < inputs.length; i++) {
            if (inputs[i] != null) ((EditText) tab.getChildAt(i + 1)).setText(inputs[i]);
        }
        return ((TextView) tab.getChildAt(6)).getText().toString();
    }

    @Test
    public void expectedProfitOfALongAtTenTimes() throws Exception {
        // 100 contracts of 0.001 BTC bought at 60000 and sold at 66000, 10x: margin 600, profit 600
        String result = calculate(tab(open(), 0), true, "10", "60000", "66000", "100");
        assertTrue(result, result.contains("600.0000 USDT\n"));
        assertTrue(result, result.endsWith(": 600.0000 USDT\nROE: 100.00%"));
    }

    @Test
    public void closeAndLiquidationPricesFollowTheSideAndTheLeverageLimit() throws Exception {
        // 50% ROE at 10x: a 5% move, up for a long and down for a short
        CalculatorActivity act = open();
        ViewGroup close = tab(act, 1);
        assertTrue(calculate(close, true, "10", "60000", null, null, "50").endsWith(": 63000.0 USDT"));
        assertTrue(calculate(close, false, "10", "60000", null, null, "50").endsWith(": 57000.0 USDT"));
        // liquidation at 10x with 0.5% maintenance: 9.5% against the position
        ViewGroup liq = tab(act, 2);
        assertTrue(calculate(liq, true, "10", "60000").endsWith(": 54300.0 USDT"));
        assertTrue(calculate(liq, false, "10", "60000").endsWith(": 65700.0 USDT"));
        // above the symbol's 100x there is no result
        assertEquals("", calculate(liq, true, "101", "60000"));
    }
}
