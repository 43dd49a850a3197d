package com.jaltano.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import com.jaltano.MainActivity;
import com.jaltano.ui.index.FavMarketListFragment;
import com.jaltano.ui.index.FloatWindowEditActivity;

import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** The floating window: turned on from the favourites page once overlays are allowed, it shows the favourites picked for it. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppStandIn.run();
    }

    @Test
    public void pickedFavouritesFloatOnceOverlaysAreAllowed() throws Exception {
        String userId = AppStandIn.signIn(AppStandIn.newEmail("float1"), "secret-pass-42").getCustomer().getId();
        for (String name : List.of("BTC-USDT", "ETH-USDT")) backend.exchange.favour(userId, backend.exchange.pair(name).uuid, true);
        MainActivity main = AppStandIn.main();
        Screens.marketsTab(main);
        AppStandIn.await(() -> Screens.find(main, FavMarketListFragment.class) != null
                && Screens.names(Screens.find(main, FavMarketListFragment.class).getView().findViewById(R.id.rc_market_list)).size() == 2);
        // two rows leave room for the list's own button under them
        Screens.tap(Screens.find(main, FavMarketListFragment.class).getView(), main.getString(R.string.float_window_add));
        FloatWindowEditActivity screen = Screens.opened(main, FloatWindowEditActivity.class);
        SwitchCompat on = screen.findViewById(R.id.floatSwitch);

        // without the overlay permission the switch stays off and the screen asks for it
        clickOn(on);
        assertFalse(on.isChecked());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Screens.shows(ask.getWindow().getDecorView(), screen.getString(R.string.float_window_perm_tip)));
        clickOn(AppStandIn.withText(ask.getWindow().getDecorView(), screen.getString(R.string.str_go_setting)));
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());

        // allowed in the system settings, the switch turns on and lists the favourites to pick
        ShadowSettings.setCanDrawOverlays(true);
        clickOn(on);
        assertTrue(on.isChecked());
        RecyclerView pairs = screen.findViewById(R.id.floatRecyclerView);
        assertEquals(List.of("ETH-USDT", "BTC-USDT"), Screens.names(pairs));
        clickOn(Screens.shownRow(pairs, 1).findViewById(R.id.single_check_tv));

        View window = floatingWindow();
        assertNotNull(window);
        assertNotNull(window.getBackground()); // its names on its own dark box, not on what lies under it
        RecyclerView shown = window.findViewById(R.id.rv_pair_list);
        assertEquals(List.of("BTC-USDT"), Screens.names(shown));
        assertTrue(Screens.shows(Screens.row(shown, 0), "BTC/USDT"));

        // its close button takes it off the screen and turns the switch off
        clickOn(window.findViewById(R.id.floatWinClose));
        assertEquals(null, floatingWindow());
        assertFalse(on.isChecked());
        // the window stops hearing the favourites a moment later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** the floating window the app added over the screen, or null */
    private static View floatingWindow() {
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) if (v.findViewById(R.id.rv_pair_list) != null) return v;
        return null;
    }
}
