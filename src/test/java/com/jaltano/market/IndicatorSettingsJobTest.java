package com.jaltano.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import com.jaltano.kline.KlineIndexMaActivity;
import com.jaltano.kline.KlineIndexSettingActivity;

import app.util.KlinePrefs;
import backend.AppStandIn;
import bigone.api.R;

/** The MA settings of the chart: typed periods are kept within 1..1000, saved on confirm, and the settings list comes back. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class IndicatorSettingsJobTest {

    @Test
    public void typedPeriodsAreClampedAndSaved() throws Exception {
        AppStandIn.start();
        KlineIndexMaActivity screen = Robolectric.buildActivity(KlineIndexMaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KlineIndexMaActivity.class)
                        .putExtra("asset_pair_json", Screens.json(Screens.pair("BTC-USDT")))).setup().get();

        ((EditText) screen.findViewById(R.id.edMa1)).setText("7");
        ((EditText) screen.findViewById(R.id.edMa2)).setText("0");
        ((EditText) screen.findViewById(R.id.edMa3)).setText("5000");
        screen.findViewById(R.id.tvConfirm).performClick();

        assertEquals(7, KlinePrefs.INSTANCE.getKlineMaI());
        assertEquals(1, KlinePrefs.INSTANCE.getKlineMaII());
        assertEquals(1000, KlinePrefs.INSTANCE.getKlineMaIII());
        assertEquals("1000", ((EditText) screen.findViewById(R.id.edMa3)).getText().toString());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(KlineIndexSettingActivity.class.getName(), next.getComponent().getClassName());
    }
}
