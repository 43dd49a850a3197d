package com.jaltano.activity;

import static com.jaltano.ui.wallet.WalletSteps.choose;
import static com.jaltano.ui.wallet.WalletSteps.rows;
import static com.jaltano.ui.wallet.WalletSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jaltano.MainActivity;
import com.jaltano.ui.account.DepWdHistoryActivity;
import com.jaltano.ui.wallet.AssetListDepositActivity;
import com.jaltano.ui.wallet.SummaryFragment;
import com.jaltano.ui.wallet.WalletSteps;

import backend.AppStandIn;
import backend.Backend;
import backend.WalletState;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

@RunWith(RobolectricTestRunner.class)
public class DepositJobTest {
    private Backend backend;

    @Before
    public void runOnADevice() throws Exception {
        // The returned Backend is the state that WalletState reads and writes for the assertions.
        backend = AppStandIn.run();
    }

    @Test
    public void anAssetPickedForDepositShowsItsAddressAsTextAndQrCodeAndTakesTheAccountChosen() throws Exception {
        String user = AppStandIn.signIn(AppStandIn.newEmail("deposit-job"), "secret-pass-1").getCustomer().getId();
        // Another registered customer withdraws to the user's ETH address, which becomes a 0.5 ETH
        // deposit; the history screen later finds that deposit by the amount text "0.5".
        WalletState.pay(backend, WalletState.register(backend, AppStandIn.newEmail("deposit-payer"), "secret-pass-1"), user, "ETH", "0.5");
        MainActivity main = WalletSteps.openWallet();
        clickOn(WalletSteps.page(main, SummaryFragment.class).requireView().findViewById(R.id.primaryActionTv));
        AssetListDepositActivity list = WalletSteps.next(main, AssetListDepositActivity.class);
        RecyclerView found = list.findViewById(R.id.searchRecyclerview);
        assertFalse(list.findViewById(R.id.sideBar).isShown()); // the letter index the picker gives no job
        AppStandIn.await(() -> rows(list.findViewById(R.id.recyclerView), R.id.assetSymbol) > 0); // the assets listed: the search takes input
        // an asset the exchange doesn't list: nothing found
        type(list.getWindow().getDecorView(), R.id.filterEdit, "XRP");
        // The search list must be both shown and empty, so a list that has not yet been filtered
        // does not pass.
        AppStandIn.await(() -> found.isShown() && rows(found, R.id.assetSymbol) == 0);
        // The lower-case fragment "et" is still expected to bring up ETH in the search results.
        type(list.getWindow().getDecorView(), R.id.filterEdit, "et");
        WalletSteps.tapRow(found, "ETH");

        DepositActivity deposit = WalletSteps.next(list, DepositActivity.class);
        TextView address = deposit.findViewById(R.id.address);
        AppStandIn.await(() -> address.getText().length() > 0);
        assertEquals(WalletState.address(backend, user, "ETH"), address.getText().toString());
        // The QR image must encode exactly the address shown as text; qrCode decodes it from the
        // bitmap's pixels.
        assertEquals(address.getText().toString(), qrCode(deposit.findViewById(R.id.qrcode_ima)));
        // deposits of it go to the spot account (the stand-in's default is the funding one)
        clickOn(deposit.findViewById(R.id.accountTypeTv));
        choose(deposit.getString(R.string.exchange_account_str));
        AppStandIn.await(() -> "SPOT".equals(WalletState.depositAccount(backend, user, "ETH")));
        assertEquals(deposit.getString(R.string.exchange_account_str), ((TextView) deposit.findViewById(R.id.accountTypeTv)).getText().toString());
        // the history icon, a picture with a size, opens the asset's deposits and withdrawals
        ImageView history = deposit.findViewById(R.id.history);
        assertTrue(history.getDrawable() != null && history.getWidth() > 0);
        assertNotEquals(color(deposit.findViewById(R.id.back)), color(history)); // not the back arrow's
        clickOn(history);
        DepWdHistoryActivity deposits = WalletSteps.next(deposit, DepWdHistoryActivity.class);
        // a deposit's detail offers no Cancel withdrawal
        View row = WalletSteps.shown(deposits.getWindow().getDecorView(), "0.5");
        while (row.getId() != R.id.rechargeRoot) row = (View) row.getParent();
        // The loop above climbs the parents of the "0.5" text up to the row's rechargeRoot view,
        // which is the view clicked here.
        clickOn(row);
        assertFalse(WalletSteps.next(deposits, RechargeHistoryDetailActivity.class).findViewById(R.id.cancelWD).isShown());
    }

    @Test
    public void anAssetWhoseNetworkTakesAMemoShowsTheUsersMemoWithItsAddress() throws Exception {
        String user = AppStandIn.signIn(AppStandIn.newEmail("deposit-memo"), "secret-pass-1").getCustomer().getId();
        MainActivity main = WalletSteps.openWallet();
        clickOn(WalletSteps.page(main, SummaryFragment.class).requireView().findViewById(R.id.primaryActionTv));
        AssetListDepositActivity list = WalletSteps.next(main, AssetListDepositActivity.class);
        AppStandIn.await(() -> rows(list.findViewById(R.id.recyclerView), R.id.assetSymbol) > 0);
        type(list.getWindow().getDecorView(), R.id.filterEdit, "ONE");
        WalletSteps.tapRow(list.findViewById(R.id.searchRecyclerview), "ONE");

        // The picked asset should show a memo box next to its address, filled with the user's
        // memo.
        DepositActivity deposit = WalletSteps.next(list, DepositActivity.class);
        TextView address = deposit.findViewById(R.id.address);
        AppStandIn.await(() -> address.getText().length() > 0);
        assertEquals(WalletState.address(backend, user, "ONE"), address.getText().toString());
        assertTrue(deposit.findViewById(R.id.marking_layout).isShown());
        assertEquals(user, WalletSteps.text(deposit.getWindow().getDecorView(), R.id.tv_marking)); // the user's memo: the user's id
        // the memo's title, right above the memo, opens the tip about it
        TextView title = deposit.findViewById(R.id.tv_marking_tip);
        View memo = deposit.findViewById(R.id.tv_marking);
        assertTrue(title.isShown());
        assertEquals(deposit.getString(R.string.marking_tips_memo), title.getText().toString());
        // Sharing a parent with the memo, having a height and ending at or above the memo's top
        // together put the title right above the memo in the same layout.
        assertEquals(memo.getParent(), title.getParent());
        assertTrue(title.getHeight() > 0 && title.getBottom() <= memo.getTop());
        clickOn(title);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // The tip dialog is recognised by its title, which is the tip-title string filled in with
        // the memo's label.
        WalletSteps.shown(tip.getWindow().getDecorView(), deposit.getString(R.string.str_marking_tips_title, deposit.getString(R.string.marking_tips_memo)));
    }

    /**
     * Fill colour of an icon drawn as a GradientDrawable, used to tell the history icon from the
     * back arrow; the cast throws if the icon is drawn any other way.
     */
    private static int color(ImageView icon) {
        return ((GradientDrawable) icon.getDrawable()).getColor().getDefaultColor();
    }

    /**
     * Reads the QR code back out of the image. The bitmap's ARGB pixels are copied into an array,
     * binarized and decoded with ZXing. PURE_BARCODE tells the reader that the image holds only
     * the code, with nothing around it to search.
     */
    private static String qrCode(ImageView image) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        return new QRCodeReader().decode(binary, Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
