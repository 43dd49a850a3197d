/*
 * Drives the chart's indicator settings, reached from the BTC-USDT detail screen. The first test
 * types MA periods 7, 0 and 5000, confirms them, and expects the stored and shown values to be
 * held within 1..1000. It then expects the settings list to show the new labels. The second test
 * builds a table that describes every editor and hands it to Screens helpers: one checks the
 * settings page and one walks the editors.
 */
package com.jaltano.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jaltano.kline.KlineIndexBollActivity;
import com.jaltano.kline.KlineIndexEmaActivity;
import com.jaltano.kline.KlineIndexKdjActivity;
import com.jaltano.kline.KlineIndexMaActivity;
import com.jaltano.kline.KlineIndexMacdActivity;
import com.jaltano.kline.KlineIndexRsiActivity;
import com.jaltano.kline.KlineIndexSettingActivity;
import com.jaltano.kline.MarketTradeDetailActivity;

import app.util.KlinePrefs;
import backend.AppStandIn;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** The chart's indicator settings: typed periods are kept within 1..1000, saved on confirm, and the settings list comes back; the settings page and each editor show one set of controls, which work. */
@RunWith(RobolectricTestRunner.class)
public class IndicatorSettingsJobTest {

    @Test
    public void typedPeriodsAreClampedAndSaved() throws Exception {
        AppStandIn.run();
        MarketTradeDetailActivity detail = Screens.detail(AppStandIn.main(), "BTC-USDT");
        clickOn(detail.findViewById(R.id.indexSettings));
        KlineIndexSettingActivity settings = Screens.opened(detail, KlineIndexSettingActivity.class);
        clickOn(settings.findViewById(R.id.rl_ma));
        KlineIndexMaActivity screen = Screens.opened(settings, KlineIndexMaActivity.class);

        // Reset stays hidden until a field changes; typing 7 into the first field must show it.
        assertFalse(screen.findViewById(R.id.id_k_line_index_ma_rel_reset).isShown()); // Reset only once a period is changed
        ((EditText) screen.findViewById(R.id.id_k_line_index_ma_et_1)).setText("7");
        assertTrue(screen.findViewById(R.id.id_k_line_index_ma_rel_reset).isShown());
        ((EditText) screen.findViewById(R.id.id_k_line_index_ma_et_2)).setText("0");
        ((EditText) screen.findViewById(R.id.id_k_line_index_ma_et_3)).setText("5000");
        clickOn(screen.findViewById(R.id.id_k_line_index_ma_confirm));

        // Worked clamp: 7 is inside 1..1000 and kept, 0 is raised to 1, and 5000 is lowered to
        // 1000.
        assertEquals(7, KlinePrefs.INSTANCE.getKlineMaI());
        assertEquals(1, KlinePrefs.INSTANCE.getKlineMaII());
        assertEquals(1000, KlinePrefs.INSTANCE.getKlineMaIII());
        // The edit field itself is rewritten with the clamped value, not only the stored one.
        assertEquals("1000", ((EditText) screen.findViewById(R.id.id_k_line_index_ma_et_3)).getText().toString());
        // Confirming leads back to the settings page, opened from the editor.
        KlineIndexSettingActivity back = Screens.opened(screen, KlineIndexSettingActivity.class);
        // Each label is "MA" followed by the saved period; the middle label is not checked here.
        assertEquals("MA7", ((TextView) back.findViewById(R.id.tv_ma1)).getText().toString());
        assertEquals("MA1000", ((TextView) back.findViewById(R.id.tv_ma3)).getText().toString());
    }

    @Test
    public void eachEditorShowsOneSetOfControlsThatWork() throws Exception {
        AppStandIn.run();
        MarketTradeDetailActivity detail = Screens.detail(AppStandIn.main(), "BTC-USDT");
        // Each row holds the settings row's view id, the editor's activity class, its confirm
        // button text, and the field labels. It also holds one int per label, so BOLL has two of
        // each and the others have three.
        Object[][] editors = {
                {R.id.rl_ma, KlineIndexMaActivity.class, "Confirm", new String[]{"MA", "MA", "MA"}, new int[]{5, 10, 30}},
                {R.id.rl_ema, KlineIndexEmaActivity.class, "Save", new String[]{"EMA", "EMA", "EMA"}, new int[]{7, 25, 99}},
                {R.id.rl_boll, KlineIndexBollActivity.class, "Confirm", new String[]{"N", "P"}, new int[]{20, 2}},
                {R.id.rl_macd, KlineIndexMacdActivity.class, "Confirm", new String[]{"DIF", "DEA", "MACD"}, new int[]{12, 26, 9}},
                {R.id.rl_kdj, KlineIndexKdjActivity.class, "Save", new String[]{"K", "D", "J"}, new int[]{9, 1, 3}},
                {R.id.rl_rsi, KlineIndexRsiActivity.class, "Confirm", new String[]{"RSI", "RSI", "RSI"}, new int[]{6, 12, 24}}};
        clickOn(detail.findViewById(R.id.indexSettings)); // the settings page: one set of rows, each opening its editor, and one back arrow
        // The check ends by expecting the detail screen, which is given as the class to return to.
        Screens.indicatorSettings(Screens.opened(detail, KlineIndexSettingActivity.class), editors, MarketTradeDetailActivity.class);
        // The settings page is opened a second time from the detail screen, so the editors are
        // walked from a fresh page.
        clickOn(detail.findViewById(R.id.indexSettings));
        Screens.indicatorEditors(Screens.opened(detail, KlineIndexSettingActivity.class), editors);
    }
}
