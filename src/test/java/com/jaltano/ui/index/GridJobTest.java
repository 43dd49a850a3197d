package com.jaltano.ui.index;

import static com.jaltano.ui.trade.OtcStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.List;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import com.jaltano.model.CreateStrategyBody;
import com.jaltano.model.StrategyModel;

import app.dialog.GridConfirmDialog;
import app.dialog.StopGridDialog;
import app.res.ApiClient;
import backend.AppStandIn;
import backend.Backend;
import backend.OtcGridState;
import bigone.api.R;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GridJobTest {

    /** a signed-in user with 1000 USDT in the spot account; returns the user's id */
    private static String traderWithUsdt(Backend backend, String email) throws Exception {
        String userId = AppStandIn.signIn(email, "secret-pass-grid").getCustomer().getId();
        backend.exchange.transfer(userId, backend.exchange.asset("USDT").uuid, "FUND", "SPOT", "1000");
        return userId;
    }

    @Test
    public void strategyCreatedWithTheSuggestedRangeRunsOnTheServer() throws Exception {
        Backend backend = AppStandIn.start();
        String userId = traderWithUsdt(backend, "grid-create@example.org");
        backend.exchange.agree(userId, "3"); // the grid disclaimer, as GridAgreementActivity leaves it
        String market = backend.exchange.pair("BTC-USDT").uuid;
        GridCreateActivity screen = Robolectric.buildActivity(GridCreateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GridCreateActivity.class).putExtra("uuid", market)).setup().get();

        EditText quote = screen.findViewById(R.id.gridInputQuoteAmount);
        waitFor(() -> {
            quote.setText("500");
            return screen.findViewById(R.id.gridCreate).isEnabled();
        });
        screen.findViewById(R.id.gridCreate).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GridConfirmDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.createConfirm).performClick();

        waitFor(screen::isFinishing);
        List<String[]> strategies = OtcGridState.gridStrategies(backend, userId);
        assertEquals(1, strategies.size());
        assertEquals("RUNNING", strategies.get(0)[1]);
        assertEquals("BTC-USDT", strategies.get(0)[2]);
        assertEquals(0, new BigDecimal("500").compareTo(new BigDecimal(strategies.get(0)[6])));
    }

    @Test
    public void runningStrategyListedInMyGridsIsStoppedFromItsRow() throws Exception {
        Backend backend = AppStandIn.start();
        String userId = traderWithUsdt(backend, "grid-stop@example.org");
        ApiClient.getInstance().createStrategy(new CreateStrategyBody(backend.exchange.pair("BTC-USDT").uuid, "61000", "59000",
                null, null, null, null, "1000", StrategyModel.ARITHMETIC, 10, false, null));
        GridGroupActivity screen = Robolectric.buildActivity(GridGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GridGroupActivity.class).putExtra("page", 2)).setup().get();

        waitFor(() -> screen.findViewById(R.id.grid_stop) != null && screen.findViewById(R.id.grid_stop).isShown());
        screen.findViewById(R.id.grid_stop).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof StopGridDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.stop_confirm).performClick();

        waitFor(() -> "MANUAL_STOP".equals(OtcGridState.gridStrategies(backend, userId).get(0)[1]));
    }
}
