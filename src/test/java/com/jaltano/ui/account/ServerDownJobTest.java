package com.jaltano.ui.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.jaltano.MainActivity;
import com.jaltano.activity.ServerDownActivity;
import com.jaltano.ui.index.SpotMarketsFragment;

import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/**
 * the server's maintenance (the server-down screen) and a module's (its pages), and their end. The app
 * checks the server on a network change once its first screen opened in the process (its lifecycle
 * monitor); in a JVM that earlier tests shared, that screen was theirs: run first (names in order).
 */
@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class ServerDownJobTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = AppStandIn.run();
    }

    @After
    public void up() {
        synchronized (backend.exchange) {
            backend.exchange.systemStatus = "ok";
            backend.exchange.modulesInMaintenance.clear();
        }
    }

    private void serverStatus(String status) {
        synchronized (backend.exchange) {
            backend.exchange.systemStatus = status;
        }
    }

    @Test
    public void maintenanceOpensTheServerDownScreenWhichRetriesUntilTheServerIsBack() throws Exception {
        AppStandIn.main();
        AccountJobs.passStarted();
        serverStatus("maintenance");
        // the phone's network changes: the app checks the server, which is down
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ServerDownActivity down = AccountJobs.opened(ServerDownActivity.class);
        assertTrue(AppStandIn.withText(down.getWindow().getDecorView(), down.getString(R.string.server_down_message)) != null);

        // back does not leave it; a retry while the server is still down ends with the retry tip again
        down.onBackPressed();
        assertFalse(down.isFinishing());
        clickOn(down.findViewById(R.id.button_layout)); // its spinner shows only while the check runs, within the tap
        AppStandIn.await(() -> AppStandIn.withText(down.getWindow().getDecorView(), down.getString(R.string.server_down_retry_tip)) != null);
        assertFalse(down.isFinishing());
        AccountJobs.passStarted();

        // the server is back: the next retry closes the screen and opens home afresh
        serverStatus("ok");
        clickOn(down.findViewById(R.id.button_layout));
        AppStandIn.await(down::isFinishing);
        Intent home = AccountJobs.started(MainActivity.class);
        assertTrue(home.getBooleanExtra("force_refresh", false));
    }

    /** the page of spot markets, once the markets tab shows it */
    private static SpotMarketsFragment spotPage(androidx.fragment.app.FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof SpotMarketsFragment && f.isVisible()) return (SpotMarketsFragment) f;
            if (f.isAdded()) {
                SpotMarketsFragment inner = spotPage(f.getChildFragmentManager());
                if (inner != null) return inner;
            }
        }
        return null;
    }

    @Test
    public void spotUnderMaintenanceShowsOnTheSpotMarketsPageUntilItIsBack() throws Exception {
        MainActivity main = AppStandIn.main();
        clickOn(main.findViewById(R.id.tab_markets));
        AppJobs.tapText(main, main.getString(R.string.wallet_account_tab_spot));
        SpotMarketsFragment spot = AppStandIn.awaitValue(() -> spotPage(main.getSupportFragmentManager()));
        View maintenance = spot.requireView().findViewById(R.id.maintainContainer);
        assertFalse(maintenance.isShown());
        AppStandIn.awaitModulesStatus(); // the app has read the modules' status once

        // spot goes into maintenance while the user looks at its markets, and comes back
        synchronized (backend.exchange) {
            backend.exchange.modulesInMaintenance.add("xn");
        }
        AppStandIn.await(maintenance::isShown);
        assertTrue(spot.requireView().findViewById(R.id.learn_more).isShown());
        synchronized (backend.exchange) {
            backend.exchange.modulesInMaintenance.clear();
        }
        AppStandIn.await(() -> !maintenance.isShown());
    }
}
