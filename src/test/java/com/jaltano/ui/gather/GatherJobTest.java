package com.jaltano.ui.gather;

import static com.jaltano.ui.trade.OtcStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import com.jaltano.ui.account.AccountInputView;
import com.jaltano.ui.trade.OtcStandIn;

import backend.Backend;
import backend.OtcGridState;
import bigone.api.R;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GatherJobTest {

    private static void type(GatherTypeActivity screen, int id, String text) {
        ((AccountInputView) screen.findViewById(id)).getET().setText(text);
    }

    @Test
    public void bankAccountAddedWithTheSmsCodeIsListedAndCanBeSwitchedOff() throws Exception {
        Backend backend = OtcStandIn.signInWithPhone("otc-gather@example.org", "13800138000");
        org.robolectric.android.controller.ActivityController<GatheringActivity> listing = Robolectric.buildActivity(GatheringActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GatheringActivity.class)
                        .putExtra("realName", "Ann Lee").putExtra("openAdd", true)).setup();
        GatheringActivity list = listing.get();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(list).getNextStartedActivity()) != null);
        GatherTypeActivity screen = Robolectric.buildActivity(GatherTypeActivity.class, started[0]).setup().get();

        type(screen, R.id.bank_name, "Loopback Bank");
        type(screen, R.id.account, "6222020200112233");
        ((AccountInputView) screen.findViewById(R.id.verificationNumberInputView)).getRightAction().performClick();
        waitFor(() -> backend.exchange.lastCode("13800138000") != null);
        type(screen, R.id.verificationNumberInputView, backend.exchange.lastCode("13800138000"));
        screen.findViewById(R.id.submit).performClick();

        waitFor(screen::isFinishing);
        List<String[]> payments = OtcGridState.otcPayments(backend, OtcStandIn.userId);
        assertEquals(1, payments.size());
        assertEquals("1", payments.get(0)[1]); // bank card
        assertEquals("6222020200112233", payments.get(0)[2].replace(" ", ""));
        assertEquals("Ann Lee", payments.get(0)[3]);

        listing.pause().resume(); // back on the list, which reloads as it shows
        androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView)
                ((android.view.ViewGroup) ((android.view.ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.findViewById(R.id.fingerprint_login_switch_container) != null);
        rows.findViewById(R.id.fingerprint_login_switch_container).performClick();
        waitFor(() -> "false".equals(OtcGridState.otcPayments(backend, OtcStandIn.userId).get(0)[4]));
    }
}
