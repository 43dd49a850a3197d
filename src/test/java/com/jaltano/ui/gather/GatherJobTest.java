package com.jaltano.ui.gather;

import static com.jaltano.ui.trade.OtcStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import okhttp3.HttpUrl;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import com.jaltano.ui.account.AccountInputView;
import com.jaltano.ui.trade.OTCActivity;
import com.jaltano.ui.trade.OTCTradeFragment;
import com.jaltano.ui.trade.OtcStandIn;

import app.util.AppUtils;
import backend.AppStandIn;
import backend.Backend;
import backend.Exchange;
import backend.OtcGridState;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** The receiving accounts (payment methods), reached from the OTC home's P2P filter */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GatherJobTest {

    @Before
    public void onADevice() throws Exception {
        // Runs before each test; each test then builds its own user and backend through
        // OtcStandIn.readyUser.
        AppStandIn.run();
    }

    private static void type(GatherTypeActivity screen, int id, String text) {
        ((AccountInputView) screen.findViewById(id)).getET().setText(text);
    }

    private static RecyclerView rows(GatheringActivity list) {
        // Depends on the list being the second child of the root view under android.R.id.content.
        // If that layout's child order changes, every test here breaks.
        return (RecyclerView) ((ViewGroup) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
    }

    /** the OTC home's P2P filter: its receiving accounts */
    private static ActivityController<GatheringActivity> gatherings() throws Exception {
        OTCActivity home = OtcStandIn.p2p();
        OTCTradeFragment p2p = OtcStandIn.fragment(home, OTCTradeFragment.class, f -> true);
        // The latest dialog is recorded before the tap, so dialogAfter returns the filter dialog
        // that the tap opens and not an older one.
        Dialog before = ShadowDialog.getLatestDialog();
        clickOn(p2p.requireView().findViewById(R.id.typeFilter));
        OtcStandIn.tapText(OtcStandIn.dialogAfter(before), home.getString(R.string.otc_merchants_gather_type));
        // The controller is returned, not only the activity, so callers can pause and resume it to
        // make the list reload.
        return OtcStandIn.openController(GatheringActivity.class);
    }

    private static GatherTypeActivity add(GatheringActivity list) throws Exception {
        // Finds the add button by its exact label, the "+ " prefix followed by the title string.
        clickOn(AppStandIn.withText(list.getWindow().getDecorView(), "+ " + list.getString(R.string.otc_payment_add_title)));
        return OtcStandIn.open(GatherTypeActivity.class);
    }

    @Test
    public void bankAccountAddedWithTheSmsCodeIsListedBesideTheOtherAndOneIsDeleted() throws Exception {
        Backend backend = OtcStandIn.readyUser(AppStandIn.newEmail("otc-gather")); // real name Ann Lee
        String phone = AppStandIn.newPhone("138"); // a new number each try: an earlier try's codes went to its number
        OtcGridState.boundPhone(backend, OtcStandIn.userId, phone);
        // A bank account that already exists, so the list starts with exactly one row. Its id is
        // kept to show later that it is the one deleted.
        String old = OtcGridState.otcBankAccount(backend, OtcStandIn.userId, "6222020200110001");
        ActivityController<GatheringActivity> listing = gatherings();
        GatheringActivity list = listing.get();
        waitFor(() -> rows(list).getChildCount() == 1);

        GatherTypeActivity screen = add(list);
        assertEquals(false, screen.findViewById(R.id.alipayNumInputView).isShown() || screen.findViewById(R.id.pix_number).isShown()); // only the bank card's fields
        type(screen, R.id.bank_name, "Loopback Bank");
        type(screen, R.id.account, "6222020200112233");
        clickOn(AppStandIn.withText(screen.findViewById(R.id.verificationNumberInputView), screen.getString(R.string.account_send_verification_code)));
        // Waits until the backend has recorded a code for this phone, which means the send request
        // arrived.
        waitFor(() -> backend.exchange.lastCode(phone) != null);
        String code = backend.exchange.lastCode(phone);
        // 111111 is typed only when the real code is 000000, so the typed code always differs from
        // the one sent.
        type(screen, R.id.verificationNumberInputView, code.equals("000000") ? "111111" : "000000"); // a wrong code
        clickOn(screen.findViewById(R.id.submit));
        waitFor(() -> OtcStandIn.message(screen) != null);
        // While the error message shows, the backend still holds only the old account, so a wrong
        // code adds nothing.
        assertEquals(1, OtcGridState.otcPayments(backend, OtcStandIn.userId).size());
        type(screen, R.id.verificationNumberInputView, code);
        clickOn(screen.findViewById(R.id.submit));

        // The screen finishing is the sign that the submit was accepted.
        waitFor(screen::isFinishing);
        List<String[]> payments = OtcGridState.otcPayments(backend, OtcStandIn.userId); // {id, method, account, name, on}
        assertEquals(2, payments.size());
        // The new account is read at index 1, after the account that existed before.
        String[] added = payments.get(1);
        assertEquals("1", added[1]); // bank card
        // Any spaces that group the digits are dropped before comparing.
        assertEquals("6222020200112233", added[2].replace(" ", ""));
        assertEquals("Ann Lee", added[3]); // the real name the KYC gave

        listing.pause().resume(); // back on the list, which reloads as it shows
        // Waits for the second row to be bound with its switch, and not just for two rows to
        // exist.
        waitFor(() -> rows(list).getChildCount() == 2 && rows(list).getChildAt(1).findViewById(R.id.fingerprint_login_switch_container) != null);
        clickOn(rows(list).getChildAt(1).findViewById(R.id.fingerprint_login_switch_container));
        // Tapping the switch turns the stored on-field at index 4 into "false" on the backend.
        waitFor(() -> "false".equals(OtcGridState.otcPayments(backend, OtcStandIn.userId).get(1)[4]));

        clickOn(rows(list).getChildAt(0).findViewById(R.id.edit_icon)); // the account they had
        GatherTypeActivity edit = OtcStandIn.open(GatherTypeActivity.class);
        // The latest dialog is recorded so that the delete confirmation is found as the next
        // dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        clickOn(edit.findViewById(R.id.delete));
        Dialog confirm = OtcStandIn.dialogAfter(shown);
        OtcStandIn.tapText(confirm, edit.getString(R.string.str_confirm));
        waitFor(() -> OtcGridState.otcPayments(backend, OtcStandIn.userId).size() == 1);
        // The account that remains is the added one, and the id check below shows that the deleted
        // one was the old account.
        assertEquals(added[0], OtcGridState.otcPayments(backend, OtcStandIn.userId).get(0)[0]);
        assertEquals(false, old.equals(added[0]));
    }

    @Test
    public void alipayAccountIsAddedWithItsPicture() throws Exception {
        Backend backend = OtcStandIn.readyUser(AppStandIn.newEmail("otc-alipay"));
        String phone = AppStandIn.newPhone("139");
        OtcGridState.boundPhone(backend, OtcStandIn.userId, phone);
        ActivityController<GatheringActivity> listing = gatherings();
        GatherTypeActivity screen = add(listing.get());
        Dialog before = ShadowDialog.getLatestDialog();
        clickOn(screen.findViewById(R.id.rl_payment_type));
        // The type picker opens as a dialog, and choosing Alipay there swaps in the Alipay fields.
        clickOn(OtcStandIn.dialogAfter(before).findViewById(R.id.alipay));
        type(screen, R.id.alipayNumInputView, "ann.lee@pay.example");
        // the account's QR code, from the album
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppUtils.getImagePermission());
        before = ShadowDialog.getLatestDialog();
        clickOn(screen.findViewById(R.id.uplode_iv));
        OtcStandIn.tapText(OtcStandIn.dialogAfter(before), screen.getString(R.string.bottom_dialog_album));
        OtcStandIn.pickPhoto(screen);
        clickOn(AppStandIn.withText(screen.findViewById(R.id.verificationNumberInputView), screen.getString(R.string.account_send_verification_code)));
        waitFor(() -> backend.exchange.lastCode(phone) != null);
        type(screen, R.id.verificationNumberInputView, backend.exchange.lastCode(phone));
        clickOn(screen.findViewById(R.id.submit));

        waitFor(screen::isFinishing);
        // Index 0 is the only account this user has.
        String[] added = OtcGridState.otcPayments(backend, OtcStandIn.userId).get(0);
        assertEquals("2", added[1]); // Alipay
        assertEquals("ann.lee@pay.example", added[2]);
        // added[5] is the picture's URL. Its path without the leading slash is the key under which
        // the backend's uploads keep the file, and a non-empty entry means the picture's bytes
        // arrived.
        assertTrue(backend.exchange.uploads.get(HttpUrl.get(added[5]).encodedPath().substring(1)).size() > 0); // its picture, kept where it names

        listing.pause().resume(); // back on the list: the method's Edit shows the picture picked (64 x 48) and deletes it
        waitFor(() -> rows(listing.get()).getChildCount() == 1);
        clickOn(rows(listing.get()).getChildAt(0).findViewById(R.id.edit_icon));
        GatherTypeActivity edit = OtcStandIn.open(GatherTypeActivity.class);
        ImageView picture = edit.findViewById(R.id.payImage);
        // The picture loads after the screen opens, so the test waits until a bitmap is set.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        android.graphics.Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        // Only the width-to-height ratio of 64 over 48, about 1.333 within 0.01, is checked, so
        // scaling is allowed as long as the shape is kept.
        assertEquals(64f / 48, (float) shown.getWidth() / shown.getHeight(), 0.01f);
        assertTrue(picture.isShown());
        before = ShadowDialog.getLatestDialog();
        clickOn(edit.findViewById(R.id.delete));
        OtcStandIn.tapText(OtcStandIn.dialogAfter(before), edit.getString(R.string.str_confirm));
        waitFor(() -> OtcGridState.otcPayments(backend, OtcStandIn.userId).isEmpty());
    }

    @Test
    public void bankAccountIsAddedAndEditedWithTheAuthenticatorsCode() throws Exception {
        Backend backend = OtcStandIn.readyUser(AppStandIn.newEmail("otc-gather-ga"));
        OtcGridState.boundPhone(backend, OtcStandIn.userId, AppStandIn.newPhone("137"));
        Exchange.User u = backend.exchange.user(OtcStandIn.userId);
        // Giving the user an OTP secret binds an authenticator, and that is what offers the
        // authenticator choice at verifyTextRight.
        u.otpSecret = backend.exchange.offerOtpSecret(OtcStandIn.userId); // an authenticator is bound
        ActivityController<GatheringActivity> listing = gatherings();
        GatherTypeActivity screen = add(listing.get());
        type(screen, R.id.bank_name, "Loopback Bank");
        type(screen, R.id.account, "6222020200114455");
        clickOn(screen.findViewById(R.id.verifyTextRight)); // "Authenticator verification"
        // The code is made from the same secret and the current time, so the backend accepts it
        // when the test submits it soon after.
        String code = Exchange.otp(u.otpSecret, System.currentTimeMillis());
        type(screen, R.id.verificationGoogle, code.equals("000000") ? "111111" : "000000"); // a wrong code
        clickOn(screen.findViewById(R.id.submit));
        // Waits for the exact login-code error text, which shows that the wrong code was refused
        // and that nothing was stored.
        waitFor(() -> screen.getString(R.string.str_login_code_error_message).equals(OtcStandIn.message(screen)));
        assertTrue(OtcGridState.otcPayments(backend, OtcStandIn.userId).isEmpty());
        type(screen, R.id.verificationGoogle, code);
        clickOn(screen.findViewById(R.id.submit));
        waitFor(screen::isFinishing);
        assertEquals("6222020200114455", OtcGridState.otcPayments(backend, OtcStandIn.userId).get(0)[2].replace(" ", ""));

        listing.pause().resume();
        waitFor(() -> rows(listing.get()).getChildCount() == 1);
        clickOn(rows(listing.get()).getChildAt(0).findViewById(R.id.edit_icon));
        GatherTypeActivity edit = OtcStandIn.open(GatherTypeActivity.class);
        // Editing the number needs a fresh authenticator code too, made again from the current
        // time.
        type(edit, R.id.account, "6222020200116677");
        clickOn(edit.findViewById(R.id.verifyTextRight));
        type(edit, R.id.verificationGoogle, Exchange.otp(u.otpSecret, System.currentTimeMillis()));
        clickOn(edit.findViewById(R.id.submit));
        waitFor(edit::isFinishing);
        // The same single account is read at index 0 and now holds the new number.
        assertEquals("6222020200116677", OtcGridState.otcPayments(backend, OtcStandIn.userId).get(0)[2].replace(" ", ""));
    }
}
