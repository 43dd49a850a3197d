/*
 * Static helpers that build Intents and start the app's screens, some of them after fetching data
 * first. The simple helpers fill in extras and call startActivity directly. The loader helpers
 * wrap a blocking data-manager or OTC API call in an RxJava Single and pass it through
 * ExtensionsKt.applySchedulers and withLoading, so a LoadingDialog covers the request. They then
 * open the screen on success or hand the Throwable to ErrorHandler. When the caller is a
 * BaseActivity, the subscription is registered with addDisposable. Contract screens and
 * symbol-filtered order lists depend on SymbolManager.INSTANCE, whose symbol map must be loaded
 * before they open.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import bigone.api.R;

import com.google.gson.Gson;
import com.jaltano.MainActivity;
import com.jaltano.activity.BaseActivity;
import com.jaltano.activity.DepositActivity;
import com.jaltano.activity.WebViewActivity;
import com.jaltano.basefex.Instrument;
import com.jaltano.basefex.Symbol;
import com.jaltano.dialog.LoadingDialog;
import com.jaltano.fragment.AbsFragment;
import com.jaltano.kline.ContractKlineIndexBollActivity;
import com.jaltano.kline.ContractKlineIndexEmaActivity;
import com.jaltano.kline.ContractKlineIndexKdjActivity;
import com.jaltano.kline.ContractKlineIndexMaActivity;
import com.jaltano.kline.ContractKlineIndexMacdActivity;
import com.jaltano.kline.ContractKlineIndexRsiActivity;
import com.jaltano.kline.ContractKlineIndexSettingActivity;
import com.jaltano.kline.KlineIndexBollActivity;
import com.jaltano.kline.KlineIndexEmaActivity;
import com.jaltano.kline.KlineIndexKdjActivity;
import com.jaltano.kline.KlineIndexMaActivity;
import com.jaltano.kline.KlineIndexMacdActivity;
import com.jaltano.kline.KlineIndexRsiActivity;
import com.jaltano.kline.KlineIndexSettingActivity;
import com.jaltano.kline.MarketTradeDetailActivity;
import com.jaltano.model.AcctContractAccount;
import com.jaltano.model.AcctValuatedAccount;
import com.jaltano.model.AdvKYCInitInfo;
import com.jaltano.model.Asset;
import com.jaltano.model.AssetPair;
import com.jaltano.model.CofferAssetDetail;
import com.jaltano.model.ContractAssetDetail;
import com.jaltano.model.FundAssetDetail;
import com.jaltano.model.IdentityInfo;
import com.jaltano.model.LoanInfo;
import com.jaltano.model.MarginAssetPair;
import com.jaltano.model.MixinAccount;
import com.jaltano.model.MixinAssetItem;
import com.jaltano.model.MyAssetPair;
import com.jaltano.model.OTCAssetDetail;
import com.jaltano.model.PaybackInfo;
import com.jaltano.model.SpotAssetDetail;
import com.jaltano.otc.Constants;
import com.jaltano.otc.IONETradeAssetReferPrice;
import com.jaltano.otc.IOTCComplainReason;
import com.jaltano.otc.IOTCOrder;
import com.jaltano.otc.IOTCSummerData;
import com.jaltano.otc.OTCApiException;
import com.jaltano.ui.account.AssetPinInfoActivity;
import com.jaltano.ui.account.IdentityActivity;
import com.jaltano.ui.account.ScanActivity;
import com.jaltano.ui.asset.coffer.CofferAssetDetailActivity;
import com.jaltano.ui.asset.coffer.CofferAssetInformationActivity;
import com.jaltano.ui.asset.contract.ContractAssetDetailActivity;
import com.jaltano.ui.asset.contract.ContractAssetInformationActivity;
import com.jaltano.ui.asset.fund.FundAssetDetailActivity;
import com.jaltano.ui.asset.fund.FundAssetInformationActivity;
import com.jaltano.ui.asset.mixin.MixinAssetDetailActivity;
import com.jaltano.ui.asset.mixin.MixinAssetInformationActivity;
import com.jaltano.ui.asset.otc.OtcAssetDetailActivity;
import com.jaltano.ui.asset.otc.OtcAssetInformationActivity;
import com.jaltano.ui.asset.spot.SpotAssetDetailActivity;
import com.jaltano.ui.asset.spot.SpotAssetInformationActivity;
import com.jaltano.ui.index.SearchMarketActivity;
import com.jaltano.ui.kyc.AdvKYCActivity;
import com.jaltano.ui.loan.LoanAndPaybackActivity;
import com.jaltano.ui.market.ContractMarketDetailActivity;
import com.jaltano.ui.market.PriceWarningActivity;
import com.jaltano.ui.order.AllOrdersActivity;
import com.jaltano.ui.trade.ONETradeExchangeActivity;
import com.jaltano.ui.trade.ONETradeOrderDetailActivity;
import com.jaltano.ui.trade.OTCComplainActivity;
import com.jaltano.ui.trade.OTCMerchantActivity;
import com.jaltano.ui.trade.OTCOrderDetailActivity;
import com.jaltano.ui.trade.OTCTradeFragment;
import com.jaltano.ui.trade.WebViewPostUrlActivity;
import com.jaltano.widget.MarketManageActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import app.api.OtcAccountHelper;
import app.contract2.SymbolManager;
import app.res.AppConfig2;
import app.res.ApiException;
import app.res.Callback;
import app.res.HttpException;
import app.shell.DeepLinkRouter;
import app.shell.SessionExpiryHandler;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import kotlin.Unit;

import io.reactivex.disposables.Disposable;

import app.util.LoanAction;

import transfer.AccountType;
import transfer.TransferHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityLauncher {

    // ==================== 内部回调接口 ====================

    public interface NoIdentityCallback {
        /**
         * Invoked by checkAdvKyc only when the advanced-KYC request fails with an HttpException
         * whose error code is 40017; the implementer decides what the user sees next.
         */
        void call();
    }

    // ==================== 合约市场 ====================

    public static void openContractMarket(BaseActivity activity, Instrument instrument) {
        // Fast path: when the symbol map is loaded and lists this instrument's symbol as enabled,
        // the detail screen opens with no network round trip. An instrument whose symbol is absent
        // or disabled falls through to the refresh below, even if symbols were already loaded.
        SymbolManager symbolManager = SymbolManager.INSTANCE;
        if (symbolManager.isSymbolsLoaded() && symbolManager.getSymbolMap().containsKey(instrument.getSymbol())
                && symbolManager.getSymbolMap().get(instrument.getSymbol()).getEnable()) {
            activity.startActivity(new Intent(activity, ContractMarketDetailActivity.class).putExtra("instrument", instrument));
            return;
        }
        // Otherwise the symbols are refreshed under a loading dialog. Both lambdas dismiss the
        // dialog first. Success re-checks through openContractMarketIfEnabled and error shows the
        // Throwable. The returned Disposable is handed to the activity.
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        activity.addDisposable(symbolManager.refreshSymbols(
                symbols -> {
                    loadingDialog.dismiss();
                    return openContractMarketIfEnabled(instrument, activity, symbols);
                },
                throwable -> {
                    loadingDialog.dismiss();
                    return handleContractMarketError(activity, throwable);
                }
        ));
    }

    // ==================== 市场 / 交易 ====================

    public static void openMarketsPage(Context context) {
        // Opens MainActivity with a boolean extra that names the page to show; the helpers below
        // follow the same shape with other keys.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("open_markets_page", true);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainActivity in the task and drops the
        // screens above it. A non-Activity Context has no task to start into, so Android also
        // requires FLAG_ACTIVITY_NEW_TASK there. Every Context-taking launcher below repeats this
        // branch.
        if (context instanceof Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openTradePage(Activity activity, MyAssetPair myAssetPair, boolean isBuy) {
        // The pair and the buy/sell side travel with the "open_trade_page" flag. CLEAR_TOP brings
        // back the existing MainActivity instead of stacking a second copy.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("open_trade_page", true);
        intent.putExtra("asset_pair", myAssetPair);
        intent.putExtra("is_buy", isBuy);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public static void openContractPage(Activity activity, Symbol symbol, boolean isBuy) {
        // Same shape as openTradePage, keyed by "open_contract_page", with the contract Symbol
        // under "contract_symbol".
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("open_contract_page", true);
        intent.putExtra("contract_symbol", symbol);
        intent.putExtra("is_buy", isBuy);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public static void openMarginPage(Activity activity, MarginAssetPair marginAssetPair, boolean isBuy) {
        // Same shape again for margin, with the pair stored under "margin_asset_pair".
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("open_margin_page", true);
        intent.putExtra("margin_asset_pair", marginAssetPair);
        intent.putExtra("is_buy", isBuy);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public static void openMarketByPair(Activity activity, String assetPairUuid) {
        // A null or empty uuid returns before any dialog is shown.
        if (TextUtils.isEmpty(assetPairUuid)) return;
        final LoadingDialog mLoadingDialog = new LoadingDialog(activity);
        mLoadingDialog.show();
        // Uses the data manager's callback API rather than a Single, so nothing is registered with
        // the activity for disposal.
        AppUtils.getDataManager().getAssetPair(assetPairUuid, new Callback<AssetPair>() {
            @Override
            public void onFailure(ApiException e) {
                mLoadingDialog.dismiss();
                ErrorHandler.handleError(e, activity, null);
            }

            @Override
            public void onSuccess(AssetPair assetPair) {
                // Navigates only while the dialog is still on screen. If the dialog was dismissed
                // before the response arrived, the result is dropped and no screen opens.
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                    ActivityLauncher.openMarketTradeDetail(activity, new MyAssetPair(assetPair));
                }
            }
        });
    }

    // ==================== 存款 ====================

    public static void openDepositForSymbol(Activity activity, String symbol) {
        // Sub-accounts never reach the deposit flow. openDepositPage repeats the check, so callers
        // that go there directly are stopped too.
        if (AppUtils.isSubAccount2()) return;
        if (TextUtils.isEmpty(symbol)) return;
        LoadingDialog dialog = new LoadingDialog(activity);
        // The blocking getAsset call runs inside the Single; applySchedulers and withLoading
        // supply the threading and the dialog.
        Single<Asset> single = Single.create(emitter -> {
            Asset asset = AppUtils.getDataManager().getAsset(symbol);
            ExtensionsKt.emitSuccessIfActive(emitter, asset);
        });
        Disposable disposable = ExtensionsKt.withLoading(ExtensionsKt.applySchedulers(single), dialog)
                .subscribe(asset -> openDepositPage(activity, asset.getSymbol(), symbol), throwable -> {
                    ErrorHandler.showError(throwable, activity);
                });
        // Only a BaseActivity can own the Disposable; for any other Activity the subscription is
        // not registered anywhere.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).addDisposable(disposable);
        }
    }

    public static void openDepositPage(Activity activity, String name, String assetUuid) {
        if (AppUtils.isSubAccount2()) return;
        // DepositActivity receives the display name and the asset identifier as two separate
        // string extras.
        Intent intent = new Intent(activity, DepositActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("asset_uuid", assetUuid);
        activity.startActivity(intent);
    }

    // ==================== OTC ====================

    public static void openOtcChat(Activity activity, String orderSerialNo) {
        // Builds the chat address from AppConfig2.getAppVersion() as host, the OTC cid, the order
        // serial and AppConfig2.getDeviceName() as token. It then goes through openUrl, so
        // DeepLinkRouter gets the first chance to handle it.
        String otcHost = AppConfig2.getAppVersion();
        String otcCid = AppUtils.getOtcCid();
        String otcToken = AppConfig2.getDeviceName();
        String urlString = "https://" + otcHost + "/otc/order/chat?cid=" + otcCid + "&serial=" + orderSerialNo + "&token=" + otcToken;
        openUrl(activity, urlString);
    }

    public static void openOtcMerchantChecked(BaseActivity activity, String accountType, String tradeType, String merchantId) {
        // The merchant load is passed as the block for
        // OTCTradeFragment.Companion.requestWithLoading. Returning null satisfies the Kotlin Unit
        // return type of that block.
        OTCTradeFragment.Companion.requestWithLoading(activity, () -> {
            loadMerchantAndOpen(activity, accountType, tradeType, merchantId);
            return null;
        });
    }

    public static void openOtcTransfer(BaseActivity activity, String assetName) {
        // Delegates to TransferHelper with AccountType.OTC, the asset name and an empty final
        // argument.
        TransferHelper.INSTANCE.startTransfer(activity, AccountType.OTC, assetName, "");
    }

    // ==================== KYC / 身份 ====================

    public static void verifyIdentity(Activity activity) {
        // Same as verifyIdentityThen with no follow-up action.
        verifyIdentityThen(activity, null);
    }

    public static void verifyIdentityThen(Activity activity, Runnable runnable) {
        // Loads the identity info inside a Single and, on success, opens IdentityActivity with it
        // under "identity_info".
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        Single<IdentityInfo> single = Single.create(emitter -> {
            IdentityInfo identityInfo = AppUtils.getDataManager().getIdentityInfo();
            ExtensionsKt.emitSuccessIfActive(emitter, identityInfo);
        });
        ExtensionsKt.applySchedulers(single)
                .doOnSubscribe(loadingDialog::showWithTask)
                .doFinally(() -> {
                    // doFinally runs after success, error or disposal, so the runnable fires
                    // however the request ends. It fires after the dialog closes and, on success,
                    // after IdentityActivity has been started.
                    loadingDialog.dismiss();
                    if (runnable != null) runnable.run();
                })
                .subscribe(identityInfo -> {
                    activity.startActivity(new Intent(activity, IdentityActivity.class)
                            .putExtra("identity_info", identityInfo));
                }, throwable -> {
                    ErrorHandler.showError(throwable, activity);
                });
    }

    public static void checkAdvKyc(BaseActivity activity, NoIdentityCallback runnable) {
        // Loads the advanced-KYC init info; on success AdvKYCActivity opens with it under
        // "adv_info".
        LoadingDialog dialog = new LoadingDialog(activity);
        Single<AdvKYCInitInfo> single = Single.create(emitter -> {
            AdvKYCInitInfo advKycInfo = AppUtils.getDataManager().getAdvKycInitInfo();
            ExtensionsKt.emitSuccessIfActive(emitter, advKycInfo);
        });
        activity.addDisposable(ExtensionsKt.withLoading(ExtensionsKt.applySchedulers(single), dialog)
                .subscribe(advKYCInitInfo -> {
                    activity.startActivity(new Intent(activity, AdvKYCActivity.class).putExtra("adv_info", advKYCInitInfo));
                }, throwable -> {
                    // Session and authorization errors go to SessionExpiryHandler first; the error
                    // is classified here only when it returns false.
                    if (!SessionExpiryHandler.handleAuthError(throwable)) {
                        if (throwable instanceof HttpException) {
                            HttpException exception = (HttpException) throwable;
                            // HttpException codes are dispatched here. Code 40017 calls the
                            // NoIdentityCallback and 42212 shows the identity-format toast. Every
                            // other code, and every non-HTTP Throwable, goes to
                            // ErrorHandler.handleError with an empty string.
                            switch (exception.getErrorCode()) {
                                case 40017:
                                    runnable.call();
                                    break;
                                case 42212:
                                    activity.toastShort(R.string.account_identity_format_error, 1);
                                    break;
                                default:
                                    ErrorHandler.handleError(throwable, activity, "");
                                    break;
                            }
                        } else {
                            ErrorHandler.handleError(throwable, activity, "");
                        }
                    }
                }));
    }

    // ==================== 资产详情 ====================

    public static void openSpotAssetDetail(Activity activity, AcctValuatedAccount acctAccount) {
        // Each asset-detail launcher serializes its model with a new Gson instance. The JSON
        // string goes under "asset_pair_json" (the Mixin variant uses "mixin_account"), so the
        // target screen must parse it back with matching field names.
        Intent intent = new Intent(activity, SpotAssetDetailActivity.class);
        intent.putExtra("asset_pair_json", new Gson().toJson(acctAccount));
        activity.startActivity(intent);
    }

    public static void openCofferAssetDetail(Activity activity, AcctValuatedAccount acctAccount, boolean enableBorrow) {
        Intent intent = new Intent(activity, CofferAssetDetailActivity.class);
        intent.putExtra("asset_pair_json", new Gson().toJson(acctAccount));
        // The borrow switch goes under "canBorrow" next to the JSON.
        intent.putExtra("canBorrow", enableBorrow);
        activity.startActivity(intent);
    }

    public static void openContractAssetDetail(Activity activity, AcctContractAccount acctAccount) {
        Intent intent = new Intent(activity, ContractAssetDetailActivity.class);
        intent.putExtra("asset_pair_json", new Gson().toJson(acctAccount));
        activity.startActivity(intent);
    }

    public static void openFundAssetDetail(Activity activity, AcctValuatedAccount acctAccount) {
        Intent intent = new Intent(activity, FundAssetDetailActivity.class);
        intent.putExtra("asset_pair_json", new Gson().toJson(acctAccount));
        activity.startActivity(intent);
    }

    public static void openOtcAssetDetail(Activity activity, AcctValuatedAccount acctAccount) {
        Intent intent = new Intent(activity, OtcAssetDetailActivity.class);
        intent.putExtra("asset_pair_json", new Gson().toJson(acctAccount));
        activity.startActivity(intent);
    }

    public static void openMixinAssetDetail(Activity activity, MixinAccount mixinAccount, boolean isNewMixin) {
        Intent intent = new Intent(activity, MixinAssetDetailActivity.class);
        intent.putExtra("mixin_account", new Gson().toJson(mixinAccount));
        // The "is_new_mixin" flag travels beside the serialized account.
        intent.putExtra("is_new_mixin", isNewMixin);
        activity.startActivity(intent);
    }

    // ==================== 资产信息 ====================

    public static void openSpotAssetInformation(Activity activity, SpotAssetDetail assetDetail) {
        // The information launchers pass their detail model as a Gson string under
        // "asset_detail_json" instead of the detail screens' key.
        Intent intent = new Intent(activity, SpotAssetInformationActivity.class);
        intent.putExtra("asset_detail_json", new Gson().toJson(assetDetail));
        activity.startActivity(intent);
    }

    public static void openCofferAssetInformation(Activity activity, CofferAssetDetail assetDetail, int usdcScale) {
        Intent intent = new Intent(activity, CofferAssetInformationActivity.class);
        intent.putExtra("asset_detail_json", new Gson().toJson(assetDetail));
        // The coffer and fund variants also pass usdcScale as the int extra "scale".
        intent.putExtra("scale", usdcScale);
        activity.startActivity(intent);
    }

    public static void openContractAssetInformation(Activity activity, ContractAssetDetail assetDetail) {
        Intent intent = new Intent(activity, ContractAssetInformationActivity.class);
        intent.putExtra("asset_detail_json", new Gson().toJson(assetDetail));
        activity.startActivity(intent);
    }

    public static void openFundAssetInformation(Activity activity, FundAssetDetail assetDetail, int usdcScale) {
        Intent intent = new Intent(activity, FundAssetInformationActivity.class);
        intent.putExtra("asset_detail_json", new Gson().toJson(assetDetail));
        intent.putExtra("scale", usdcScale);
        // Mirrors openCofferAssetInformation: same keys, different target screen and model type.
        activity.startActivity(intent);
    }

    public static void openOtcAssetInformation(Activity activity, OTCAssetDetail assetDetail) {
        Intent intent = new Intent(activity, OtcAssetInformationActivity.class);
        intent.putExtra("asset_detail_json", new Gson().toJson(assetDetail));
        activity.startActivity(intent);
    }

    public static void openMixinAssetInformation(Activity activity, MixinAssetItem assetDetail) {
        Intent intent = new Intent(activity, MixinAssetInformationActivity.class);
        intent.putExtra("asset_detail_json", new Gson().toJson(assetDetail));
        activity.startActivity(intent);
    }

    // ==================== 借贷 ====================

    /** Opens the loan and repayment records of every market (no market_uuid filter). */
    public static void openAllLoans(Activity activity) {
        activity.startActivity(new Intent(activity, com.jaltano.ui.loan.LoanHistoryActivity.class));
    }

    public static void loadLoanAndOpen(BaseActivity activity, String pair, String base, String baseName, String currency, String currencyName, LoanAction type) {
        // The dialog is tied to the Single by withLoading below rather than shown directly.
        LoadingDialog dialog = new LoadingDialog(activity);
        // Slot 0 always holds the base result and slot 1 the quote (currency) result. The
        // casts in the success block rely on this order.
        Single<Object[]> single = Single.create(emitter -> {
            // Both data-manager calls run one after the other inside the emitter. If either
            // throws, RxJava sends the exception to the error lambda and nothing opens. Any action
            // other than LOAN is treated as payback.
            if (type == LoanAction.LOAN) {
                Object[] loanInfo = new Object[2];
                loanInfo[0] = AppUtils.getDataManager().getLoanInfo(pair, base);
                loanInfo[1] = AppUtils.getDataManager().getLoanInfo(pair, currency);
                ExtensionsKt.emitSuccessIfActive(emitter, loanInfo);
            } else {
                Object[] loanInfo = new Object[2];
                loanInfo[0] = AppUtils.getDataManager().getPaybackInfo(pair, base);
                loanInfo[1] = AppUtils.getDataManager().getPaybackInfo(pair, currency);
                ExtensionsKt.emitSuccessIfActive(emitter, loanInfo);
            }
        });
        activity.addDisposable(ExtensionsKt.withLoading(ExtensionsKt.applySchedulers(single), dialog)
                .subscribe(objects -> {
                    Intent intent = new Intent(activity, LoanAndPaybackActivity.class);
                    // The LoanAction itself is stored as "type". The base values become the base
                    // extras and the currency values become the quote extras.
                    intent.putExtra("type", type);
                    intent.putExtra("market_uuid", pair);
                    intent.putExtra("base_uuid", base);
                    intent.putExtra("base_name", baseName);
                    intent.putExtra("quote_uuid", currency);
                    intent.putExtra("quote_name", currencyName);
                    // The extra keys and the casts follow the same LOAN test as the emitter, so
                    // each slot is read as the type it was stored with.
                    if (type == LoanAction.LOAN) {
                        intent.putExtra("base_loan_info", (LoanInfo) objects[0]);
                        intent.putExtra("quote_loan_info", (LoanInfo) objects[1]);
                    } else {
                        intent.putExtra("base_payback_info", (PaybackInfo) objects[0]);
                        intent.putExtra("quote_payback_info", (PaybackInfo) objects[1]);
                    }
                    activity.startActivity(intent);
                }, throwable -> {
                    ErrorHandler.showError(throwable, activity);
                }));
    }

    // ==================== 合约 / K线指标 ====================

    public static void openContractKlineSetting(Context context, Instrument instrument) {
        // Contract index screens receive the Instrument itself under "instrument". The spot
        // counterparts instead receive the MyAssetPair as a Gson string under "asset_pair_json".
        Intent intent = new Intent(context, ContractKlineIndexSettingActivity.class);
        intent.putExtra("instrument", instrument);
        if (context instanceof Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openKlineSetting(Context context, MyAssetPair myAssetPair) {
        // Spot counterpart of openContractKlineSetting.
        Intent intent = new Intent(context, KlineIndexSettingActivity.class);
        intent.putExtra("asset_pair_json", new Gson().toJson(myAssetPair));
        if (context instanceof Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openContractKlineBoll(Context context, Instrument instrument) {
        // Only the target class separates the contract index launchers from one another; the
        // extras and flag rule are identical.
        Intent intent = new Intent(context, ContractKlineIndexBollActivity.class);
        intent.putExtra("instrument", instrument);
        if (context instanceof Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openKlineBoll(Context context, MyAssetPair myAssetPair) {
        // Spot Boll screen; same JSON key as every spot index launcher.
        Intent intent = new Intent(context, KlineIndexBollActivity.class);
        intent.putExtra("asset_pair_json", new Gson().toJson(myAssetPair));
        if (context instanceof Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openContractKlineEma(Context context, Instrument instrument) {
        // Contract Ema index screen.
        Intent intent = new Intent(context, ContractKlineIndexEmaActivity.class);
        intent.putExtra("instrument", instrument);
        if (context instanceof Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openKlineEma(Context context, MyAssetPair myAssetPair) {
        // Spot Ema index screen.
        Intent intent = new Intent(context, KlineIndexEmaActivity.class);
        intent.putExtra("asset_pair_json", new Gson().toJson(myAssetPair));
        if (context instanceof Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openContractKlineKdj(Context context, Instrument instrument) {
        // Contract Kdj index screen.
        Intent intent = new Intent(context, ContractKlineIndexKdjActivity.class);
        intent.putExtra("instrument", instrument);
        if (context instanceof Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openKlineKdj(Context context, MyAssetPair myAssetPair) {
        // Spot Kdj index screen.
        Intent intent = new Intent(context, KlineIndexKdjActivity.class);
        intent.putExtra("asset_pair_json", new Gson().toJson(myAssetPair));
        if (context instanceof Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openContractKlineMa(Context context, Instrument instrument) {
        // Contract Ma index screen.
        Intent intent = new Intent(context, ContractKlineIndexMaActivity.class);
        intent.putExtra("instrument", instrument);
        if (context instanceof Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openKlineMa(Context context, MyAssetPair myAssetPair) {
        // Spot Ma index screen.
        Intent intent = new Intent(context, KlineIndexMaActivity.class);
        intent.putExtra("asset_pair_json", new Gson().toJson(myAssetPair));
        if (context instanceof Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openContractKlineMacd(Context context, Instrument instrument) {
        // Contract Macd index screen.
        Intent intent = new Intent(context, ContractKlineIndexMacdActivity.class);
        intent.putExtra("instrument", instrument);
        if (context instanceof Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openKlineMacd(Context context, MyAssetPair myAssetPair) {
        // Spot Macd index screen.
        Intent intent = new Intent(context, KlineIndexMacdActivity.class);
        intent.putExtra("asset_pair_json", new Gson().toJson(myAssetPair));
        if (context instanceof Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openContractKlineRsi(Context context, Instrument instrument) {
        // Contract Rsi index screen.
        Intent intent = new Intent(context, ContractKlineIndexRsiActivity.class);
        intent.putExtra("instrument", instrument);
        if (context instanceof Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openKlineRsi(Context context, MyAssetPair myAssetPair) {
        // Spot Rsi index screen.
        Intent intent = new Intent(context, KlineIndexRsiActivity.class);
        intent.putExtra("asset_pair_json", new Gson().toJson(myAssetPair));
        if (context instanceof Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openMarketTradeDetail(Context context, MyAssetPair myAssetPair) {
        // Target of openMarketByPair once the pair has loaded; the pair goes in as JSON like the
        // index screens.
        Intent intent = new Intent(context, MarketTradeDetailActivity.class);
        intent.putExtra("asset_pair_json", new Gson().toJson(myAssetPair));
        if (context instanceof Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openUrl(Activity activity, String webUrl) {
        // An empty title; the empty-URL and deep-link checks happen in openWebPage.
        openWebPage(activity, webUrl, "");
    }

    public static void openHomeRefreshed(Context context) {
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so MainActivity
        // starts as the only one, with "force_refresh" set. This works from any Context.
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("force_refresh", true);
        context.startActivity(intent);
    }

    public static void openStarBoard(Activity activity) {
        // ExtensionsKt.toH5Url turns the relative path into a full address before it goes through
        // openUrl.
        openUrl(activity, ExtensionsKt.toH5Url("star/data/board"));
    }

    public static void openWalletPage(Activity activity, String filterSymbol) {
        // Passing null for both extra filters means only the symbol filter can be set.
        openWalletPageDetailed(activity, filterSymbol, null, null);
    }

    public static void openWalletPageDetailed(Activity activity, String filterSymbol, String accountType, String filterContractSymbol) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("open_wallet_page", true);
        // Each filter is added only when non-empty, so null and "" both leave its key out of the
        // Intent.
        if (!TextUtils.isEmpty(filterSymbol)) intent.putExtra("wallet_page_type", filterSymbol);
        if (!TextUtils.isEmpty(accountType)) intent.putExtra("wallet_page_sub_type", accountType);
        if (!TextUtils.isEmpty(filterContractSymbol)) intent.putExtra("wallet_page_search_txt", filterContractSymbol);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public static void openWallet(Activity activity) {
        openWalletPage(activity, null);
    }

    // ==================== 订单 ====================

    public static void openOrderDetail(Activity activity, String orderNo, boolean recreate) {
        // Opens the order detail without finishing the caller afterwards.
        openOrderDetailWithOptions(activity, orderNo, recreate, false);
    }

    public static void openOrderDetailWithOptions(Activity activity, String orderNo, boolean recreate, boolean forceLogout) {
        // No follow-up action is passed, so only the dialog cleanup runs in doFinally.
        fetchOrderAndOpen(activity, orderNo, recreate, forceLogout, null);
    }

    public static void openAllOrdersWithType(BaseActivity activity, MyAssetPair myAssetPair,
                                             AllOrdersActivity.OrderType orderType, String orderSerialNo) {
        // Defaults: the Present contract tab, zero start and end times, and an empty side.
        openAllOrders(activity, myAssetPair, orderType, orderSerialNo, AllOrdersActivity.ContractCurrent.Present, 0, 0, "");
    }

    public static void openAllOrdersWithStatus(BaseActivity activity, MyAssetPair myAssetPair,
                                               AllOrdersActivity.OrderType orderType, String orderSerialNo,
                                               AllOrdersActivity.ContractCurrent contractCurrent) {
        // Same zero times and empty side, but with the caller's contract tab.
        openAllOrders(activity, myAssetPair, orderType, orderSerialNo, contractCurrent, 0, 0, "");
    }

    public static void loadPairAndOpenOrders(BaseActivity activity, String uuid) {
        // The pair is loaded by uuid through AssetPairCallback, which turns the callback result
        // into the Single's value.
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        Single<MyAssetPair> single = Single.create(emitter -> {
            fetchAssetPair(uuid, emitter);
        });
        activity.addDisposable(ExtensionsKt.withLoading(ExtensionsKt.applySchedulers(single), loadingDialog)
                .subscribe(myAssetPair -> {
                    // A loaded pair always opens the Coin order type with an empty serial and the
                    // Present tab.
                    AllOrdersActivity.OrderType orderType = AllOrdersActivity.OrderType.Coin;
                    String orderSerialNo = "";
                    AllOrdersActivity.ContractCurrent contractCurrent = AllOrdersActivity.ContractCurrent.Present;
                    openAllOrders(activity, myAssetPair, orderType, orderSerialNo, contractCurrent, 0, 0, "");
                }, throwable -> {
                    ErrorHandler.showError(throwable, activity);
                }));
    }

    public static void openAllOrders(BaseActivity activity, MyAssetPair myAssetPair,
                                     AllOrdersActivity.OrderType orderType, String orderSerialNo,
                                     AllOrdersActivity.ContractCurrent contractCurrent,
                                     long startTime, long endTime, String type) {
        Intent intent = new Intent(activity, AllOrdersActivity.class);
        // With a pair, every filter is attached, and the type argument travels under the key
        // "side".
        if (myAssetPair != null) {
            intent.putExtra("uuid", myAssetPair.getUuid())
                    .putExtra("base_name", myAssetPair.getBaseName())
                    .putExtra("quote_name", myAssetPair.getQuoteName())
                    .putExtra("current", contractCurrent)
                    .putExtra("orderType", orderType)
                    .putExtra("startTime", startTime)
                    .putExtra("endTime", endTime)
                    .putExtra("side", type);
            activity.startActivity(intent);
        } else {
            // Without a pair, the screen opens only once the symbol map is loaded.
            SymbolManager symbolManager = SymbolManager.INSTANCE;
            if (symbolManager.isSymbolsLoaded()) {
                // The All type needs only the order type and the contract tab; no symbol or time
                // range is passed.
                if (orderType == AllOrdersActivity.OrderType.All) {
                    intent.putExtra("orderType", orderType)
                            .putExtra("current", contractCurrent);
                    activity.startActivity(intent);
                } else {
                    // In this branch orderSerialNo is sent under the key "symbol", together with
                    // the time range.
                    intent.putExtra("symbol", orderSerialNo)
                            .putExtra("current", contractCurrent)
                            .putExtra("orderType", orderType)
                            .putExtra("startTime", startTime)
                            .putExtra("endTime", endTime);
                    activity.startActivity(intent);
                }
            } else {
                // When symbols are not loaded yet, a refresh starts with null callbacks and
                // nothing opens, so the launch has to be triggered again once loading finishes.
                symbolManager.refreshSymbols(null, null);
            }
        }
    }

    public static void requestScanFromFragment(AbsFragment fragment) {
        // getActivity is null once the fragment is detached; the cast expects the host to be a
        // BaseActivity.
        BaseActivity activity = (BaseActivity) fragment.getActivity();
        if (activity == null) return;
        // The camera permission is requested only inside the biometric-lock callback. The
        // subscription is owned by the fragment, and a denial shows an error toast instead of
        // opening ScanActivity.
        OtcAccountHelper.checkBiometricLockWithCallback(activity, () -> {
            fragment.addSubscription(new RxPermissions(fragment).request(android.Manifest.permission.CAMERA)
                    .subscribe(granted -> {
                        if (granted) {
                            fragment.startActivity(new Intent(activity, ScanActivity.class));
                        } else {
                            activity.toastError(R.string.str_common_permission_acquisition_failed_message);
                        }
                    }));
            // Unit return for the Kotlin callback.
            return null;
        });
    }

    // ==================== ONE 交易 ====================

    public static void loadOneTradePriceAndOpen(BaseActivity activity, Constants.ONETradeExchangeType type,
                                                 String assetName, String currency, int assetScale) {
        // Fetches the ONE-trade reference price for the exchange type, asset and currency before
        // the exchange screen opens.
        LoadingDialog dialog = new LoadingDialog(activity);
        Single<IONETradeAssetReferPrice> single = Single.create(emitter -> {
            IONETradeAssetReferPrice price = AppConfig2.getOtcApi().getONETradeAssetReferPrice(type, assetName, currency);
            ExtensionsKt.emitSuccessIfActive(emitter, price);
        });
        activity.addDisposable(ExtensionsKt.withLoading(ExtensionsKt.applySchedulers(single), dialog)
                .subscribe(assetPrice -> {
                    // The fetched price goes under "last_price" together with the request
                    // parameters and assetScale.
                    Intent intent = new Intent(activity, ONETradeExchangeActivity.class);
                    intent.putExtra("exchange_type", type);
                    intent.putExtra("asset_name", assetName);
                    intent.putExtra("last_price", assetPrice);
                    intent.putExtra("currency", currency);
                    intent.putExtra("assetScale", assetScale);
                    activity.startActivity(intent);
                }, throwable -> {
                    // Follows the same order as checkAdvKyc: auth errors first, then
                    // OTCApiException code 200018 shows the reference-price toast, and everything
                    // else goes to ErrorHandler.
                    if (!SessionExpiryHandler.handleAuthError(throwable)) {
                        if (throwable instanceof OTCApiException) {
                            OTCApiException exception = (OTCApiException) throwable;
                            if (exception.getErrorCode() == 200018) {
                                activity.toastShort(R.string.otc_merchants_errorcode_no_reference_price_as_of_now, 1);
                            } else {
                                ErrorHandler.handleError(throwable, activity, "");
                            }
                        } else {
                            ErrorHandler.handleError(throwable, activity, "");
                        }
                    }
                }));
    }

    // ==================== 价格预警 ====================

    public static void checkAndOpenPriceWarning(Activity activity, MyAssetPair myAssetPair) {
        // PriceWarningActivity opens only from inside the biometric-lock callback, with the pair
        // serialized as JSON.
        OtcAccountHelper.checkBiometricLockWithCallback(activity, () -> {
            Intent intent = new Intent(activity, PriceWarningActivity.class);
            intent.putExtra("asset_pair_json", new Gson().toJson(myAssetPair));
            activity.startActivity(intent);
            return null;
        });
    }

    // ==================== 投诉 ====================

    public static void loadComplainAndOpen(BaseActivity activity, String orderNo) {
        // Loads the complaint reasons from the OTC API before the complaint screen opens.
        LoadingDialog dialog = new LoadingDialog(activity);
        Single<List<IOTCComplainReason>> single = Single.create(emitter -> {
            List<IOTCComplainReason> reasonList = AppConfig2.getOtcApi().getComplainReason();
            ExtensionsKt.emitSuccessIfActive(emitter, reasonList);
        });
        activity.addDisposable(ExtensionsKt.withLoading(ExtensionsKt.applySchedulers(single), dialog)
                .subscribe(strings -> {
                    // The reasons are copied into an ArrayList because putExtra takes a
                    // Serializable and the List interface is not Serializable.
                    activity.startActivity(new Intent(activity, OTCComplainActivity.class)
                            .putExtra("complain_reason", new ArrayList<>(strings))
                            .putExtra("order_number", orderNo));
                }, throwable -> {
                    ErrorHandler.showError(throwable, activity);
                }));
    }

    // ==================== Web 页面 ====================

    public static void openWebPage(Activity activity, String webUrl, String title) {
        // A null or empty URL is ignored.
        if (TextUtils.isEmpty(webUrl)) return;
        // DeepLinkRouter gets the first chance; when it reports the URI as handled, no WebView is
        // opened.
        if (DeepLinkRouter.handleUri(activity, webUrl)) return;
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("web_url", webUrl);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    public static void openPostWebPage(Activity activity, String webUrl, byte[] postData) {
        // The URL and the raw POST body bytes go to WebViewPostUrlActivity. This path has no empty
        // check and no deep-link routing.
        Intent intent = new Intent(activity, WebViewPostUrlActivity.class);
        intent.putExtra("url", webUrl);
        intent.putExtra("post_data", postData);
        activity.startActivity(intent);
    }

    public static void openExternalUrl(Activity activity, String url) {
        // Hands the URI to any installed app through ACTION_VIEW.
        if (TextUtils.isEmpty(url)) return;
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            // Failures such as having no app able to view the URI are only printed; the user sees
            // nothing.
            e.printStackTrace();
        }
    }

    // ==================== 市场管理 ====================

    public static void openMarketManage(Context context) {
        // Follows the same Activity/non-Activity flag rule as openMarketsPage.
        Intent intent = new Intent(context, MarketManageActivity.class);
        if (context instanceof Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ==================== 搜索 ====================

    public static void openSearchMarket(BaseActivity activity) {
        activity.startActivity(new Intent(activity, SearchMarketActivity.class));
    }

    // ==================== 资产信息页（通用） ====================

    public static void openAssetPinInfo(BaseActivity activity) {
        // Delegates to the Kotlin companion's start function.
        AssetPinInfoActivity.Companion.start(activity);
    }

    // ==================== 辅助方法 ====================

    private static Unit openContractMarketIfEnabled(Instrument instrument, BaseActivity activity, List<Symbol> symbols) {
        // Repeats the fast-path test from openContractMarket against SymbolManager's map. If the
        // symbol is still missing or disabled, nothing opens and no message is shown.
        SymbolManager symbolManager = SymbolManager.INSTANCE;
        if (symbolManager.getSymbolMap().containsKey(instrument.getSymbol())
                && symbolManager.getSymbolMap().get(instrument.getSymbol()).getEnable()) {
            activity.startActivity(new Intent(activity, ContractMarketDetailActivity.class)
                    .putExtra("instrument", instrument));
        }
        // Kotlin callbacks expect Unit; returning null is accepted from Java.
        return null;
    }

    private static Unit handleContractMarketError(BaseActivity activity, Throwable throwable) {
        // Same Unit convention; the error is shown through ErrorHandler.
        ErrorHandler.showError(throwable, activity);
        return null;
    }

    private static void openOtcMerchant(BaseActivity activity, String accountType, String tradeType, String merchantId, IOTCSummerData summaryData) {
        // The merchant screen's keys differ from the parameter names: accountType goes under
        // "cid", tradeType under "type" and merchantId under "currency".
        Intent intent = new Intent(activity, OTCMerchantActivity.class);
        intent.putExtra("merchant", summaryData);
        intent.putExtra("cid", accountType);
        intent.putExtra("type", tradeType);
        intent.putExtra("currency", merchantId);
        activity.startActivity(intent);
    }

    private static void loadMerchantAndOpen(BaseActivity activity, String accountType, String tradeType, String merchantId) {
        LoadingDialog dialog = new LoadingDialog(activity);
        Single<IOTCSummerData> single = Single.create(emitter -> {
            // The summary is requested for accountType alone; the other arguments are only
            // forwarded to openOtcMerchant.
            IOTCSummerData summaryData = AppConfig2.getOtcApi().getOTCSummaryData(accountType);
            ExtensionsKt.emitSuccessIfActive(emitter, summaryData);
        });
        activity.addDisposable(ExtensionsKt.withLoading(ExtensionsKt.applySchedulers(single), dialog)
                .subscribe(summaryData -> openOtcMerchant(activity, accountType, tradeType, merchantId, summaryData),
                        throwable -> {
                            ErrorHandler.showError(throwable, activity);
                        }));
    }

    public static void fetchOrderAndOpen(Activity activity, String orderNo, boolean recreate,
                                          boolean forceLogout, Runnable afterOpen) {
        LoadingDialog dialog = new LoadingDialog(activity);
        // fetchOrderDetails supplies an Observable of arrays; the dialog shows on subscribe.
        ExtensionsKt.applyObservableSchedulers(OtcAccountHelper.fetchOrderDetails(orderNo))
                .doOnSubscribe(dialog::showWithTask)
                .doFinally(() -> {
                    // doFinally runs after success, error or disposal, so afterOpen always follows
                    // the dialog closing.
                    dialog.dismiss();
                    if (afterOpen != null) afterOpen.run();
                })
                .subscribe(result -> {
                    // Slot 0 holds the order. Slot 1 is read only for LIGHTNING orders and goes to
                    // the ONE-trade detail screen as "otcMarkets".
                    IOTCOrder order = (IOTCOrder) result[0];
                    Intent intent = new Intent();
                    intent.putExtra("order", order);
                    // "is_buy" comes from ExtensionsKt.isSelfOrder on the order.
                    intent.putExtra("is_buy", ExtensionsKt.isSelfOrder(order));
                    if (order.getBu() == Constants.OTCOrderBu.LIGHTNING) {
                        intent.putExtra("otcMarkets", (Serializable) result[1]);
                        intent.setClass(activity, ONETradeOrderDetailActivity.class);
                    } else {
                        intent.setClass(activity, OTCOrderDetailActivity.class);
                    }
                    activity.startActivity(intent);
                    // With forceLogout set, the calling activity finishes right after the detail
                    // screen starts, so Back does not return to it.
                    if (forceLogout) activity.finish();
                }, throwable -> {
                    ErrorHandler.showError(throwable, activity);
                });
    }

    private static void fetchAssetPair(String uuid, SingleEmitter<MyAssetPair> emitter) {
        // Bridges the callback API into the caller's Single through AssetPairCallback.
        AppUtils.getDataManager().getAssetPair(uuid, new AssetPairCallback(emitter));
    }
}
