package com.jaltano.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jaltano.kline.KlineIndexMaActivity;
import com.jaltano.kline.KlineIndexSettingActivity;
import com.jaltano.kline.MarketTradeDetailActivity;

import app.util.KlinePrefs;
import backend.AppStandIn;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** The MA settings of the chart: typed periods are kept within 1..1000, saved on confirm, and the settings list comes back. */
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

        assertFalse(screen.findViewById(R.id.tvReset).isShown()); // Reset only once a period is changed
        ((EditText) screen.findViewById(R.id.edMa1)).setText("7");
        assertTrue(screen.findViewById(R.id.tvReset).isShown());
        ((EditText) screen.findViewById(R.id.edMa2)).setText("0");
        ((EditText) screen.findViewById(R.id.edMa3)).setText("5000");
        clickOn(screen.findViewById(R.id.tvConfirm));

        assertEquals(7, KlinePrefs.INSTANCE.getKlineMaI());
        assertEquals(1, KlinePrefs.INSTANCE.getKlineMaII());
        assertEquals(1000, KlinePrefs.INSTANCE.getKlineMaIII());
        assertEquals("1000", ((EditText) screen.findViewById(R.id.edMa3)).getText().toString());
        KlineIndexSettingActivity back = Screens.opened(screen, KlineIndexSettingActivity.class);
        assertEquals("MA7", ((TextView) back.findViewById(R.id.tv_ma1)).getText().toString());
        assertEquals("MA1000", ((TextView) back.findViewById(R.id.tv_ma3)).getText().toString());
    }
}
