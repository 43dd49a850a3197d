/*
 * A Robolectric test that follows a new user without OTC set-up from the quick buy form into
 * OTCUserStatusDialog, which stands in place of the trade until the user has a name, KYC and an
 * asset PIN. The name is set through OTCNameActivity in the UI, while KYC acceptance and the PIN
 * are written on the backend directly. Pausing and resuming the form's controller makes the dialog
 * check again and close. The security level in a fresh main screen's drawer is read before and
 * after to show that the PIN raises it.
 */
package com.jaltano.ui.trade;

import static com.jaltano.ui.trade.OtcStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import com.jaltano.MainActivity;
import com.jaltano.ui.OTCUserStatusDialog;
import com.jaltano.ui.account.AccountInputView;

import backend.AppStandIn;
import backend.Backend;
import backend.OtcGridState;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** A new user's first OTC trade: the set-up dialog's steps (name, KYC, asset PIN), then the trade goes on */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OtcSetUpJobTest {

    /**
     * Runs before each test, so the test starts from the state AppStandIn.run sets up.
     */
    @Before
    public void onADevice() throws Exception {
        AppStandIn.run();
    }

    /** the security level the drawer of a new main screen shows */
    private static String securityLevel() {
        // A new main screen is built on each call, so its drawer shows the security level as the
        // backend holds it now.
        MainActivity main = AppStandIn.main();
        return ((TextView) main.findViewById(R.id.securityLevel)).getText().toString();
    }

    @Test
    public void newUserSetsTheOtcNameAndIsLetThroughOnceKycAndPinAreDone() throws Exception {
        // signIn is used without setUp, so the user lacks a name, KYC and PIN, and the set-up
        // dialog appears.
        Backend backend = OtcStandIn.signIn(AppStandIn.newEmail("otc-setup"));
        MainActivity main = AppStandIn.main();
        assertEquals(main.getString(R.string.account_security_low), securityLevel()); // only the password and the email
        OTCActivity home = OtcStandIn.otcHome();
        OTCOneTradeTypeFragment[] page = new OTCOneTradeTypeFragment[1];
        waitFor(() -> (page[0] = OtcStandIn.fragment(home, OTCOneTradeTypeFragment.class,
                f -> "USDT".equals(f.requireArguments().getString("assetSymbol")))) != null);
        clickOn(page[0].requireView().findViewById(R.id.buy));
        // The controller is kept so the form can be paused and resumed later, which makes the
        // set-up dialog check again.
        ActivityController<ONETradeExchangeActivity> controller = OtcStandIn.openController(ONETradeExchangeActivity.class);
        ONETradeExchangeActivity form = controller.get();
        ((EditText) form.findViewById(R.id.inputEt)).setText("730");
        // The dialog shown before the tap is kept so that dialogAfter returns only the one the tap
        // opens.
        Dialog before = ShadowDialog.getLatestDialog();
        clickOn(form.findViewById(R.id.submitTv));

        Dialog setUp = OtcStandIn.dialogAfter(before);
        // The set-up dialog opens instead of the payment method sheet, with all three steps still
        // open.
        assertTrue(setUp instanceof OTCUserStatusDialog);
        assertTrue(setUp.findViewById(R.id.nameSetting).isShown());
        assertTrue(setUp.findViewById(R.id.kycSetting).isShown());
        assertTrue(setUp.findViewById(R.id.assetPinSetting).isShown());
        clickOn(setUp.findViewById(R.id.nameSetting));
        OTCNameActivity name = OtcStandIn.open(OTCNameActivity.class);
        ((AccountInputView) name.findViewById(R.id.nameInput)).getET().setText("Ann");
        // "Ann" has three characters, so the submit button stays disabled.
        assertFalse(name.findViewById(R.id.submit).isEnabled()); // four characters at least
        ((AccountInputView) name.findViewById(R.id.nameInput)).getET().setText("AnnLee");
        clickOn(name.findViewById(R.id.submit));
        // The name screen finishes once the backend has saved the name.
        waitFor(name::isFinishing);
        assertEquals("AnnLee", backend.exchange.user(OtcStandIn.userId).name);

        OtcGridState.kycAccepted(backend, OtcStandIn.userId, "Ann Lee"); // the KYC steps' submission, reviewed
        AppStandIn.setAssetPin(OtcStandIn.userId, OtcStandIn.PIN);
        controller.pause().resume(); // back from the steps' screens: the dialog looks again
        waitFor(() -> !setUp.isShowing());

        assertEquals("ACCEPTED", backend.exchange.user(OtcStandIn.userId).kycState);
        assertEquals(main.getString(R.string.account_security_medium), securityLevel()); // the asset PIN too
        // The latest dialog is now the closed set-up dialog, so dialogAfter has to wait for a
        // different one.
        Dialog still = ShadowDialog.getLatestDialog();
        clickOn(form.findViewById(R.id.submitTv));
        Dialog methods = OtcStandIn.dialogAfter(still); // the trade goes on: the ads' payment methods
        assertFalse(methods instanceof OTCUserStatusDialog);
    }
}
