/*
 * Shows the deposit screen for one asset, identified by the "name" and "asset_uuid" intent extras.
 * onCreate binds the views and then starts three background jobs on the io scheduler, each
 * delivering to the main thread: the asset and its gateways, the user's subscriptions, and the
 * deposit channel (spot or funding) remembered in PreferenceStore. Once the asset loads,
 * showGateway picks a gateway and fills in the address, memo, QR code, minimum amount and tips, or
 * shows an empty state. The selected gateway and the subscription list together decide how the
 * reminder buttons look. The QR bitmap can be saved as a composed share image or shared as a file,
 * and the share images are recycled in onDestroy.
 */
package com.jaltano.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bigone.api.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bramemex.lib.ditto.DittoTextView;
import com.jaltano.app.AppKt;
import com.jaltano.dialog.LoadingDialog;
import com.jaltano.model.Address;
import com.jaltano.model.Asset;
import com.jaltano.model.BindingGateway;
import com.jaltano.model.DepositChannel;
import com.jaltano.model.Subscriptions;
import com.jaltano.model.SubscriptionsStateForGuid;
import com.jaltano.model.WithdrawAndDepositTips;
import com.jaltano.ui.DashTextView;
import com.jaltano.ui.DotTextView;
import com.jaltano.ui.account.DepWdHistoryActivity;
import com.jaltano.ui.wallet.AssetListDepositActivity;

import app.res.HttpException;
import app.shell.SessionExpiryHandler;
import app.dialog2.GatewayPickerDialog;
import app.dialog2.OptionPicker;
import app.dialog2.SetReminderDialog;
import app.tips.MarkingTipsHelper;
import app.util.PreferenceStore;
import app.util.ShareKit;
import app.grid.share.ImageShare;
import toast.ToastUtils;
import app.util.ActivityLauncher;
import app.util.AppUtils;
import app.util.CommonUtils;
import app.util.DialogUtils;
import app.util.ErrorHandler;
import app.util.ExtensionsKt;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import kotlin.Unit;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetTextI18n, NonConstantResourceId")
public class DepositActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.marking_layout)
    LinearLayout memoLayout;
    @BindView(R.id.main_content)
    View mainContentLayout;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.history)
    ImageView history;

    @BindView(R.id.dep_network_name)
    TextView gatewayName;
    @BindView(R.id.minDepositAmount)
    DotTextView minDepositAmount;
    @BindView(R.id.address)
    TextView addressTv;

    @BindView(R.id.qrcode_ima)
    ImageView qrcodeIv;
    @BindView(R.id.tv_marking)
    TextView tvMarking;
    @BindView(R.id.tv_marking_tip)
    View markingTips;
    @BindView(R.id.tips_container)
    LinearLayout tipsContainer;
    @BindView(R.id.saveIma)
    DittoTextView saveIma;
    @BindView(R.id.shareAddress)
    DittoTextView shareAddress;
    @BindView(R.id.rechargeError)
    DashTextView rechargeError;
    @BindView(R.id.accountSelectLl)
    LinearLayout mAccountSelectLl;
    @BindView(R.id.accountTypeTv)
    TextView accountTypeTv;


    @BindView(R.id.symbol_name)
    TextView symbolName;
    @BindView(R.id.symbol_iv)
    ImageView symbolIv;
    @BindView(R.id.send_coin_tv)
    TextView sendCoinTv;

    @BindView(R.id.emptyIcon)
    TextView emptyIcon;
    @BindView(R.id.not_support_deposit_error)
    TextView noAddressTip;
    @BindView(R.id.emptyDepData)
    View emptyLayout;
    @BindView(R.id.subNotice)
    DittoTextView subNotice;
    @BindView(R.id.subCancelTv)
    DashTextView subCancel;

    private LoadingDialog loadingDialog;
    private Bitmap qrBitmap = null;
    private String assetName = null;
    private boolean memoRequired = false;
    /**
     * Together with assetName, this is required from the intent; onCreate finishes the activity
     * before inflating any layout if either is missing.
     */
    private String assetUuid = null;

    /**
     * Looked up once by asset name in onCreate and shown by the marking-tip click; it is not
     * refreshed when the gateway changes.
     */
    private MarkingTipsHelper.MarkingTips markingTipsInfo = null;
    /**
     * Set in showGateway as "asset(gateway display name)" and drawn as the title of the saved
     * share image.
     */
    private String shareTitle = null;

    /**
     * Every share image composed by the save button is kept here so onDestroy can recycle it.
     */
    private final List<Bitmap> savedBitmaps = new ArrayList<>();
    /**
     * Gateways that can be picked, in the order fetchAssetAndGateways produced them; gatewayIndex
     * points into this list.
     */
    private final List<BindingGateway> gateways = new ArrayList<>();

    private List<SubscriptionsStateForGuid.Subscription> subscriptions = new ArrayList<>();
    /**
     * Only assigned after the server accepts a channel change, so a failed change leaves the old
     * value and the same type can be requested again.
     */
    private DepositChannel.DepositChannelType channelType;
    /**
     * Preselected position passed to the channel OptionPicker, kept in step with the label by
     * updateAccountType.
     */
    private int accountTypeIndex = 0;
    private BindingGateway selectedGateway;
    private int gatewayIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        assetName = getIntent().getStringExtra("name");
        assetUuid = getIntent().getStringExtra("asset_uuid");

        // An empty or missing extra ends the screen with a retry toast; returning here also keeps
        // ButterKnife from binding and the loads from starting.
        if (TextUtils.isEmpty(assetName) || TextUtils.isEmpty(assetUuid)) {
            ToastUtils.show(this, R.string.common_try_again);
            finish();
            return;
        }

        setContentView(R.layout.activity_deposit);
        ButterKnife.bind(this);
        symbolName.setText(assetName);
        sendCoinTv.setText(getString(R.string.send_coin_to_address, assetName));
        markingTipsInfo = new MarkingTipsHelper(this).tipsFor(assetName);
        back.setOnClickListener(this);
        history.setOnClickListener(this);
        gatewayName.setOnClickListener(this);
        addressTv.setOnClickListener(this);
        tvMarking.setOnClickListener(this);
        markingTips.setOnClickListener(this);
        mAccountSelectLl.setOnClickListener(this);
        saveIma.setOnClickListener(this);
        shareAddress.setOnClickListener(this);
        accountTypeTv.setOnClickListener(this);
        subNotice.setOnClickListener(this);
        subCancel.setOnClickListener(this);
        rechargeError.setText(getString(R.string.dep_wd_error) + " " + getString(R.string.str_click_here));
        rechargeError.setOnClickListener(this);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setCornerRadius(CommonUtils.dpToPx(this, 6.0F));
        qrcodeIv.setBackground(gradientDrawable);

        loadingDialog = new LoadingDialog(this);
        // The shared loading dialog is cancellable, and cancelling it closes the whole screen,
        // which also stops the subscription, channel and cancel-subscription work that shows it.
        loadingDialog.setOnCancelListener(this::finishOnDialogCancel);

        if (AppUtils.isLightTheme()) {
            ExtensionsKt.setBottomDrawableRes(emptyIcon, R.drawable.ic_chain_paused_l);
        }
        // These three loads run at the same time and can finish in any order;
        // updateSubscriptionView returns early until a gateway exists, so subscriptions arriving
        // first are simply applied later by showGateway. The channel comes from the stored flag,
        // with spot as the default when nothing is stored.
        loadAsset();
        loadSubscriptions();
        //初始化选择的通道
        changeChannel(PreferenceStore.get("is_withdraw_deposit_funding", Boolean.FALSE).booleanValue() ? DepositChannel.DepositChannelType.FUNDING : DepositChannel.DepositChannelType.SPOT);
    }

    private void cancelSubscription(int id) {
        // On success the dialog is not dismissed here: loadSubscriptions shows it again and its
        // doFinally dismisses it after the refreshed list arrives. On failure it must be dismissed
        // directly.
        loadingDialog.show();
        addDisposable(Single.create((SingleEmitter<String> emitter) -> {
            AppUtils.getDataManager().deleteSubscription(id);
            if (!emitter.isDisposed())
                emitter.onSuccess("suc");
        }).toObservable().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(obj -> {
                    loadSubscriptions();
                }, throwable -> {
                    loadingDialog.dismiss();
                    ErrorHandler.showError(throwable, this);
                }));
    }

    private void switchChannel(DepositChannel.DepositChannelType type) {
        changeChannel(type);
    }

    private void changeChannel(DepositChannel.DepositChannelType type) {
        // Choosing the channel that is already active does nothing, so no request is sent and the
        // dialog is not shown.
        if (channelType == type) return;
        // The label and picker index change before the request is made; if the request fails they
        // stay on the new type while channelType keeps the old one.
        updateAccountType(type);
        loadingDialog.show();
        addDisposable(Single.create((SingleEmitter<String> emitter) -> {
            DepositChannel channel = new DepositChannel(type);
            AppUtils.getDataManager().saveDepositChannel(assetName, channel);
            ExtensionsKt.emitSuccessIfActive(emitter, "success");
        }).toObservable().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(() -> loadingDialog.dismiss()).subscribe(obj -> {
                    channelType = type;
                    // The stored flag is written only on success, so the next launch starts with
                    // the last channel the server accepted.
                    PreferenceStore.put("is_withdraw_deposit_funding", type == DepositChannel.DepositChannelType.FUNDING);
                }, throwable -> {
                    // Session-expiry errors are handled first; error code 40021 gets its own
                    // message, and any other error, HTTP or not, goes to the generic handler.
                    if (!SessionExpiryHandler.handleAuthError(throwable)) {
                        if (throwable instanceof HttpException) {
                            if (((HttpException) throwable).getErrorCode() == 40021) {
                                toastError(R.string.account_asset_detail_to_account_error);
                            } else {

                                ErrorHandler.handleError(throwable, this, "");
                            }
                        } else {
                            ErrorHandler.handleError(throwable, this, "");
                        }
                    }
                }));
    }

    private void loadTips(String gateway) {
        // Fetches the deposit-page tips for one gateway guid; showTips replaces any tips from the
        // gateway shown before.
        addDisposable(ExtensionsKt.toObservableIo(Single.create((SingleEmitter<WithdrawAndDepositTips> emitter) -> {
            ExtensionsKt.emitSuccessIfActive(emitter, AppUtils.getDataManager().getWithdrawAndDepositTips(WithdrawAndDepositTips.Location.DEPOSIT_ADDRESS_PAGE, gateway));
        })).subscribe(this::showTips, throwable -> {
            ErrorHandler.showError(throwable, this);
        }));
    }

    private void loadAsset() {
        // This load gets its own dialog rather than the shared one, so that the subscription and
        // channel loads dismissing theirs cannot hide it; cancelling it also finishes the
        // activity.
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.setOnCancelListener(this::finishOnLoadCancel);
        dialog.show();

        addDisposable(Single.create(this::fetchAssetAndGateways).toObservable()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(dialog::dismiss)
                .subscribe(this::onAssetLoaded, this::onAssetError));
    }

    private Bitmap createQrCode(String address) {
        // The QR encodes the raw address string at 200 dp with no margin; the same bitmap is shown
        // on screen, drawn into the share image and shared as a file.
        return new ShareKit.ShareKitBuilder(this).content(address).size(CommonUtils.dpToPx(this, 200.0F)).margin(0).build().toBitmap();
    }

    private void loadSubscriptions() {
        loadingDialog.show();
        addDisposable(Single.create(DepositActivity::fetchSubscriptions)
                .toObservable()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(this::onSubscriptionsFinished)
                .subscribe(this::onSubscriptionsLoaded, this::onSubscriptionsError));
    }

    private boolean isGrin() {
        // Only true in the BigONE config, and the match is a case-insensitive suffix, so any asset
        // name ending in "grin" counts.
        return AppKt.app.getConfig().isBigONE() && ExtensionsKt.endsWithIgnoreCase(assetName, "GRIN");
    }

    private boolean isVcash() {
        return AppKt.app.getConfig().isBigONE() && ExtensionsKt.endsWithIgnoreCase(assetName, "VCASH");
    }

    private void showTips(WithdrawAndDepositTips tips) throws Exception {
        // Views are cleared before the empty check, so a gateway without tips leaves the container
        // empty rather than showing the previous gateway's tips.
        tipsContainer.removeAllViews();
        if (tips.getTips().isEmpty()) return;
        for (int i = 0; i < tips.getTips().size(); i++) {
            DotTextView view = (DotTextView) ExtensionsKt.inflateLayout(this, R.layout.item_wd_tips);
            view.setText(tips.getTips().get(i).getContent());
            tipsContainer.addView(view);
        }
    }

    private void finishOnLoadCancel(DialogInterface dialog) {
        finish();
    }

    private void fetchAssetAndGateways(SingleEmitter<Object[]> emitter) throws Exception {
        // Runs on the io thread. When deposits are enabled, each deposit address is paired with
        // the first gateway of the asset whose gateway name matches, and that gateway object is
        // changed in place to carry the address and memo.
        Asset asset = AppUtils.getDataManager().getAsset(assetUuid);
        List<BindingGateway> list = new ArrayList<>();
        if (asset.getDepositEnabled()) {
            List<Address> addressList = AppUtils.getDataManager().getDepositAddresses(assetUuid);
            // The result follows the order of the address list: an address with no matching
            // gateway is dropped, a gateway with no address is left out, and two addresses for the
            // same gateway add that gateway twice.
            for (Address address : addressList) {
                for (BindingGateway gateway : asset.getBindingGateways()) {
                    if (address.getGateWayName().equals(gateway.getGatewayName())) {
                        gateway.depAddress = address.getValue();
                        gateway.memo = address.getMemo();
                        list.add(gateway);
                        break;
                    }
                }
            }

        } else {
            // With deposits disabled, every gateway is listed without an address being assigned
            // here; showGateway then shows the empty state for any gateway lacking a usable
            // address or with deposits turned off.
            list.addAll(asset.getBindingGateways());
        }
        // The asset and the gateway list travel together as an untyped array, and onAssetLoaded
        // casts them back by position: 0 for the asset, 1 for the list.
        Object[] data = new Object[]{asset, list};
        if (!emitter.isDisposed())
            emitter.onSuccess(data);
    }

    private void onAssetLoaded(Object[] data) throws Exception {
        Asset asset = (Asset) data[0];
        ExtensionsKt.loadImageDefault(symbolIv, ExtensionsKt.getDefaultLogoUrl(asset.getLogo()));
        // The logo is loaded before the empty check, so it still shows when no gateway is usable.
        List<BindingGateway> bindingGateways = AppUtils.castTo(data[1]);

        // With no gateway the picker keeps its empty list, and the copy actions are disabled
        // because there is nothing to copy.
        if (bindingGateways.isEmpty()) {
            toastError(R.string.deposit_address_unavailable);
            addressTv.setEnabled(false);
            tvMarking.setEnabled(false);
            return;
        }

        //选中第一个可用的网络，如果都不可用，选中第一个
        selectedGateway = null;
        // The first gateway with deposits enabled is chosen. For example, if the gateways at
        // positions 0 and 1 are disabled and position 2 is enabled, index 2 is shown; if none is
        // enabled, position 0 is shown and lands in the empty state.
        gateways.clear();
        gateways.addAll(bindingGateways);

        for (int i = 0; i < gateways.size(); i++) {
            if (gateways.get(i).isDepositEnabled()) {
                showGateway(gateways.get(i), i);
                break;
            }
        }
        if (selectedGateway == null) {
            showGateway(gateways.get(0), 0);
        }
        // A single gateway leaves nothing to choose, so the arrow is removed and the name no
        // longer opens the picker.
        if (gateways.size() == 1) {
            ExtensionsKt.setRightDrawable(gatewayName, null);
            gatewayName.setEnabled(false);
        }
    }

    private void onAssetError(Throwable throwable) throws Exception {
        // Error code 50027 switches to a "deposit address being created" message instead of a
        // generic error.
        if (throwable instanceof HttpException && ((HttpException) throwable).getErrorCode() == 50027) {
            showAddressCreating();
        } else {
            addressTv.setEnabled(false);
            tvMarking.setEnabled(false);
            ErrorHandler.showError(throwable, this);
        }
    }

    private void showGateway(BindingGateway gateway, int index) {
        // The selection and index are recorded before the empty-state check, so the picker still
        // highlights a gateway that cannot take deposits.
        selectedGateway = gateway;
        gatewayIndex = index;
        gatewayName.setText(gateway.getDisplayName());
        // An address that is empty or contains a space, or a gateway with deposits disabled, is
        // treated as having nothing to deposit to.
        if (TextUtils.isEmpty(selectedGateway.depAddress) ||
                selectedGateway.depAddress.contains(" ") ||
                !selectedGateway.isDepositEnabled()) {
            showEmptyState();
            return;
        }
        ExtensionsKt.setVisible((View) saveIma.getParent());
        ExtensionsKt.setVisible(mainContentLayout);
        ExtensionsKt.setGone(emptyLayout);
        // This shows the reminder state of the newly chosen gateway, since subscriptions are
        // matched against the selected gateway's name.
        updateSubscriptionView();
        memoRequired = selectedGateway.isMemoRequired();
        updateMemoLayout();
        loadTips(selectedGateway.getGuid());

        // A minimum of zero hides the line. Any other value is shown with the asset name appended,
        // for example "0.01" becomes "0.01 X" for asset X.
        if (ExtensionsKt.toDecimal(selectedGateway.getMinDepositAmount()).compareTo(BigDecimal.ZERO) == 0) {
            ExtensionsKt.setGone(minDepositAmount);
        } else {
            ExtensionsKt.setVisible(minDepositAmount);
        }
        shareTitle = assetName + "(" + selectedGateway.getDisplayName() + ")";
        minDepositAmount.setText(getString(R.string.str_min_deposit_amount, selectedGateway.getMinDepositAmount() + " " + assetName));
        qrBitmap = createQrCode(selectedGateway.depAddress);
        addressTv.setText(selectedGateway.depAddress);
        // For Grin and Vcash assets the address text is set, but the memo text and QR image views
        // are left untouched; qrBitmap is still built, so saving and sharing keep working.
        if (!isGrin() && !isVcash()) {
            tvMarking.setText(memoRequired ? selectedGateway.memo : "");
            qrcodeIv.setImageBitmap(qrBitmap);
        }

    }

    private static void fetchSubscriptions(SingleEmitter<Subscriptions> emitter) throws Exception {
        Subscriptions subscriptions = AppUtils.getDataManager().getSubscriptions();
        if (!emitter.isDisposed())
            emitter.onSuccess(subscriptions);
    }

    private void onSubscriptionsFinished() throws Exception {
        // doFinally runs after success, error or disposal, so the shared dialog is always
        // dismissed, including the one left showing by cancelSubscription.
        loadingDialog.dismiss();
    }

    private void onSubscriptionsLoaded(Subscriptions data) throws Exception {
        subscriptions = data.getSubscriptions();
        updateSubscriptionView();
    }

    private void onSubscriptionsError(Throwable throwable) throws Exception {
        ErrorHandler.showError(throwable, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the composed share images are recycled here; qrBitmap is not in this list.
        for (Bitmap savedBitmap : savedBitmaps) {
            if (savedBitmap != null && !savedBitmap.isRecycled()) {
                savedBitmap.recycle();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveIma: {
                // qrBitmap is null until a gateway with a usable address has been shown, so saving
                // before that only shows a retry toast.
                if (qrBitmap == null || qrBitmap.isRecycled()) {
                    toastError(R.string.common_try_again);
                    return;
                }
                Bitmap shareBitmap = createShareBitmap(qrBitmap);
                ExtensionsKt.saveImageToGallery(shareBitmap, this);
                // The composed bitmap is kept rather than recycled at once, and is released in
                // onDestroy.
                savedBitmaps.add(shareBitmap);
                break;
            }
            case R.id.tv_marking_tip: {
                // The dialog reads markingTipsInfo as returned by MarkingTipsHelper for this asset
                // name.
                DialogUtils.showInfoDialog(this, getString(R.string.str_marking_tips_title, markingTipsInfo.name), markingTipsInfo.tips, null);
                break;
            }
            case R.id.shareAddress: {
                if (qrBitmap == null || qrBitmap.isRecycled()) {
                    toastError(R.string.common_try_again);
                    return;
                }
                // The plain QR bitmap, not the composed share image, is written to a file and
                // handed to shareQrFile.
                ExtensionsKt.saveBitmapAndShare(qrBitmap, this, this::shareQrFile);
                break;
            }
            case R.id.accountSelectLl:
                Intent intent = new Intent(this, AssetListDepositActivity.class);
                startActivity(intent);
                // This screen is closed so that the asset list replaces it rather than sitting on
                // top of it.
                finish();
                break;
            case R.id.accountTypeTv: {
                new OptionPicker<>(this, DepositChannel.DepositChannelType.values(),
                        this::getChannelName,
                        this::onChannelSelected,
                        accountTypeIndex, true).show();
                break;
            }
            case R.id.back:
                finish();
                break;
            case R.id.address: {    //点击复制地址
                // Nothing is copied when no address has been shown yet.
                if (ExtensionsKt.getTextString(addressTv).isEmpty())
                    return;
                CommonUtils.copyToClipboard(this, ExtensionsKt.getTextString(addressTv));
                toastSuccess(R.string.str_deposit_address_copy_to_clipboard);
                break;
            }
            case R.id.tv_marking:
                CommonUtils.copyToClipboard(this, ExtensionsKt.getTextString(tvMarking));
                toastSuccess(R.string.str_deposit_address_copy_to_clipboard);
                break;
            case R.id.history:
                startActivity(new Intent(this, DepWdHistoryActivity.class).putExtra("asset_uuid", assetUuid).putExtra("asset_name", assetName));
                break;
            case R.id.dep_network_name:
                // The picker gets the current list, the current index and the subscriptions;
                // choosing a gateway comes back through onGatewaySelected, and reminder changes
                // made inside it reload the subscriptions.
                new GatewayPickerDialog(this, true, assetName, gateways, gatewayIndex, subscriptions, this::onGatewaySelected, this::reloadSubscriptions).show();
                break;
            case R.id.rechargeError:
                ActivityLauncher.openUrl(this, ExtensionsKt.toH5Url("deposit/query"));
                break;
            case R.id.subNotice: {
                // Opens a deposit reminder for the selected gateway guid, labelled "asset-gateway
                // display name"; it is reachable only while a gateway with an address is shown.
                new SetReminderDialog(this, selectedGateway.getGuid(), assetName + "-" + selectedGateway.getDisplayName(),
                        SubscriptionsStateForGuid.SubscriptionsType.DEPOSIT_ON, this::onSubscriptionChanged).show();
                break;
            }
            case R.id.subCancelTv:
                // The tag holds the subscription id set by updateSubscriptionView; any other tag
                // value means there is nothing to cancel.
                if (v.getTag() instanceof Integer) {
                    cancelSubscription((int) v.getTag());
                }
                break;
        }
    }

    public int dpToPx(float dp) {
        // Uses scaledDensity, so text drawn with this size follows the user's font scale. For
        // example, 18 dp at a scaled density of 3 gives 18 × 3 + 0.5 = 54.5, which truncates to 54
        // px.
        float density = getResources().getDisplayMetrics().scaledDensity;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Callbacks given to the Kotlin dialogs return Unit, and returning null satisfies that
     * signature from Java.
     */
    private Unit onGatewaySelected(BindingGateway gatewayInfoBean, Integer index) {
        showGateway(gatewayInfoBean, index);
        return null;
    }

    private Unit reloadSubscriptions() {
        loadSubscriptions();
        return null;
    }

    private Unit onSubscriptionChanged() {
        loadSubscriptions();
        return null;
    }

    private Unit shareQrFile(File file) {
        ImageShare.Companion.startShareIntent(this, ExtensionsKt.getFileUri(file, this));
        return null;
    }

    private String getChannelName(DepositChannel.DepositChannelType type) {
        if (type == DepositChannel.DepositChannelType.SPOT) {
            return getString(R.string.exchange_account_str);
        } else if (type == DepositChannel.DepositChannelType.FUNDING) {
            return getString(R.string.str_fund_account);
        }
        // Any type other than spot and funding is shown with an empty label in the picker.
        return "";
    }

    private Unit onChannelSelected(DepositChannel.DepositChannelType type) {
        switchChannel(type);
        return null;
    }

    private void finishOnDialogCancel(DialogInterface dialog) {
        finish();
    }

    private void updateMemoLayout() {
        if (memoRequired) {
            //粗糙兼容 Grin、VCASH 两种异类币种，他们有 memo，但是没有相关界面
            ExtensionsKt.setVisible(memoLayout);
            // The layout is made visible first and then hidden again for these two assets, so for
            // them the memo row never shows.
            if (isGrin() || isVcash()) {
                ExtensionsKt.setGone(memoLayout);
            }
        } else {
            ExtensionsKt.setGone(memoLayout);
        }
    }

    private Bitmap createShareBitmap(Bitmap qrBitmap) {
        Typeface bold = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        // The share image is a 375 × 510 dp canvas. A gradient fills the top 415 dp, and a white
        // band from 415 to 510 dp, 95 dp tall, holds the bottom logo, so the two areas meet with
        // no gap.
        int bitmapWidth = (int) AppUtils.dpToPxRawOf(375);
        int bitmapHeight = (int) AppUtils.dpToPxRawOf(510);
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        LinearGradient linearGradient = new LinearGradient(0, 0, AppUtils.dpToPxRawOf(375),
                AppUtils.dpToPxRawOf(415),
                Color.parseColor("#BE88FF"),
                Color.parseColor("#764DFF"),
                Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(0, 0, AppUtils.dpToPxRawOf(375), AppUtils.dpToPxRawOf(415), paint);

        float qrDrawableTop = AppUtils.dpToPxRawOf(72);
        paint.reset();
        paint.setColor(Color.parseColor("#FFFFFF"));
        // A white rounded square of 244 dp is centred across the width, with its left edge at (375
        // − 244) / 2 = 65.5 dp, and starts 72 dp from the top.
        RectF rectF = new RectF((AppUtils.dpToPxRawOf(375) - AppUtils.dpToPxRawOf(244)) / 2,
                qrDrawableTop,
                (AppUtils.dpToPxRawOf(375) - AppUtils.dpToPxRawOf(244)) / 2 + AppUtils.dpToPxRawOf(244),
                qrDrawableTop + AppUtils.dpToPxRawOf(244));
        canvas.drawRoundRect(rectF, AppUtils.dpToPxRawOf(4), AppUtils.dpToPxRawOf(4), paint);

        // The QR code is inset 16 dp on each side of the white square, giving a 212 dp square from
        // 81.5 to 293.5 dp across and 88 to 300 dp down.
        Rect rect = new Rect((int) ((AppUtils.dpToPxRawOf(375) - AppUtils.dpToPxRawOf(244)) / 2 + AppUtils.dpToPxRawOf(16)),
                (int) (AppUtils.dpToPxRawOf(16) + qrDrawableTop),
                (int) ((AppUtils.dpToPxRawOf(375) - AppUtils.dpToPxRawOf(244)) / 2 + AppUtils.dpToPxRawOf(244) - AppUtils.dpToPxRawOf(16)),
                (int) (qrDrawableTop + AppUtils.dpToPxRawOf(244) - AppUtils.dpToPxRawOf(16)));
        canvas.drawBitmap(qrBitmap, null, rect, null);

        Rect rectAsset = new Rect();
        paint.reset();
        paint.setColor(Color.parseColor("#FFFFFF"));
        paint.setTextSize(dpToPx(18));
        paint.setTypeface(bold);
        paint.getTextBounds(shareTitle, 0, shareTitle.length(), rectAsset);
        // (top + bottom) / 2 is how far the text's vertical centre sits from the baseline, and top
        // is negative. Placing the baseline at 356 dp + height / 2 minus that value puts the
        // text's top edge at 356 dp, which is 40 dp below the white square.
        float textHeight = (rectAsset.top + rectAsset.bottom) / 2.0f;
        canvas.drawText(shareTitle, (int) (AppUtils.dpToPxRawOf(375) / 2.0f - rectAsset.width() / 2),
                qrDrawableTop + AppUtils.dpToPxRawOf(244) + AppUtils.dpToPxRawOf(40) + rectAsset.height() / 2.0f - textHeight, paint);

        paint.reset();
        paint.setColor(Color.parseColor("#FFFFFF"));
        canvas.drawRect(0, AppUtils.dpToPxRawOf(510) - AppUtils.dpToPxRawOf(95), AppUtils.dpToPxRawOf(375), AppUtils.dpToPxRawOf(510), paint);

        Bitmap saveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_save_qcode_bigone);
        // The logo is stretched to 152 dp wide, centred, and runs from 440 to 489 dp down, inside
        // the bottom white band.
        Rect saveRect = new Rect((int) ((AppUtils.dpToPxRawOf(375) - AppUtils.dpToPxRawOf(152)) / 2),
                (int) (AppUtils.dpToPxRawOf(510) - AppUtils.dpToPxRawOf(70)),
                (int) ((AppUtils.dpToPxRawOf(375) - AppUtils.dpToPxRawOf(152)) / 2 + AppUtils.dpToPxRawOf(152)),
                (int) (AppUtils.dpToPxRawOf(510) - AppUtils.dpToPxRawOf(21)));
        canvas.drawBitmap(saveBitmap, null, saveRect, null);
        canvas.save();
        canvas.restore();
        // The decoded logo is only needed while drawing, so it is recycled before the composed
        // bitmap is returned.
        saveBitmap.recycle();
        return bitmap;
    }

    private void showEmptyState() {
        // The empty state hides the save/share row and the main content. Reminders are still
        // refreshed, so a gateway without an address can still get a reminder set.
        ExtensionsKt.setGone((View) saveIma.getParent());
        ExtensionsKt.setGone(mainContentLayout);
        ExtensionsKt.setVisible(emptyLayout);
        updateSubscriptionView();
    }

    private void showAddressCreating() {
        // Unlike the empty state, this also hides the error link and disables the gateway picker,
        // since no gateway has been chosen.
        ExtensionsKt.setGone((View) saveIma.getParent());
        ExtensionsKt.setGone(mainContentLayout);
        ExtensionsKt.setGone(rechargeError);
        ExtensionsKt.setVisible(noAddressTip);
        gatewayName.setEnabled(false);
        noAddressTip.setText(getString(R.string.deposit_address_creating, assetName));
    }

    private void updateAccountType(DepositChannel.DepositChannelType channelType) {
        // The label and picker index change together: spot uses index 1 and funding uses index 0.
        if (channelType == DepositChannel.DepositChannelType.SPOT) {
            accountTypeTv.setText(R.string.exchange_account_str);
            accountTypeIndex = 1;
        } else if (channelType == DepositChannel.DepositChannelType.FUNDING) {
            accountTypeTv.setText(R.string.str_fund_account);
            accountTypeIndex = 0;
        }
    }

    private void updateSubscriptionView() {
        // Subscriptions can arrive before the asset, and with no selected gateway there is nothing
        // to match them against.
        if (selectedGateway == null) return;
        // The view is reset to "set reminder" first, so a gateway without a matching subscription
        // never keeps the previous gateway's subscribed state.
        subNotice.setText(R.string.str_set_reminders);
        subNotice.setEnabled(true);
        ExtensionsKt.setGone(subCancel);
        for (SubscriptionsStateForGuid.Subscription subscription : subscriptions) {
            // Only a deposit-on subscription whose gateway name equals the selected one counts;
            // the first match wins, and its id goes into the cancel button's tag for onClick.
            if (selectedGateway.getGatewayName().equals(subscription.getBindingAsset().getGatewayName()) &&
                    subscription.getSubscriptionsType() == SubscriptionsStateForGuid.SubscriptionsType.DEPOSIT_ON) {
                subNotice.setText(R.string.str_subscribed);
                subNotice.setEnabled(false);
                subCancel.setTag(subscription.getId());
                ExtensionsKt.setVisible(subCancel);
                break;
            }
        }
    }
}
