/*
 * Turns "pxn" scheme links into app navigation by their host. handleUri parses the string and
 * dispatches to one open method per known host. It returns true once a host matched, even if the
 * route then finds no usable query parameter, and false for other schemes, unknown hosts or any
 * thrown exception. The deposits, orders and transactions routes first pass through
 * OtcAccountHelper.checkBiometricLockWithCallback, and their callbacks return a null Unit so they
 * fit Kotlin function types. A transactions link that names an asset fetches that asset with a
 * loading dialog before opening the history screen.
 */
package app.shell;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jaltano.MainActivity;
import com.jaltano.activity.BaseActivity;
import com.jaltano.activity.SettingsActivity;
import com.jaltano.dialog.LoadingDialog;
import com.jaltano.model.Asset;
import com.jaltano.ui.account.DepWdHistoryActivity;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import kotlin.Unit;

import io.reactivex.disposables.Disposable;

import app.util.ActivityLauncher;
import app.util.CommonUtils;
import app.util.ErrorHandler;
import app.util.AppUtils;
import app.util.ExtensionsKt;

import app.api.OtcAccountHelper;

public class DeepLinkRouter {
    public static boolean handleUri(Activity activity, String uriString) {
        try {
            Uri uri = Uri.parse(uriString);
            String scheme = uri.getScheme();
            // The scheme comparison is case-sensitive, so "PXN" is not matched.
            if (!TextUtils.isEmpty(scheme) && scheme.equals("pxn")) {
                String host = uri.getHost();
                if (!TextUtils.isEmpty(host)) {
                    // A host not listed here leaves the switch and reaches return false.
                    switch (host) {
                        case "asset_pairs":
                            openAssetPairPage(activity, uri);
                            return true;
                        case "orders":
                            openOrdersPage(activity, uri);
                            return true;
                        case "deposits":
                            openAssetPage(activity, uri);
                            return true;
                        case "home":
                            openHomeTab(activity, uri);
                            return true;
                        case "settings":
                            openSettings(activity);
                            return true;
                        case "transactions":
                            openDepositHistory(activity, uri);
                            return true;
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions thrown while parsing or routing end here and give false. Callbacks that
            // run later are not covered by this try.
            CommonUtils.ignoreError(e);
        }

        return false;
    }

    private static void openSettings(Activity activity) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    private static void openDepositHistory(Activity activity, Uri uri) {
        // asset_uuid may be missing here. openDepositHistoryForAsset then opens the history
        // without an asset filter.
        String assetUuid = uri.getQueryParameter("asset_uuid");
        OtcAccountHelper.checkBiometricLockWithCallback(activity, () -> openDepositHistoryForAsset(assetUuid, activity));
    }

    private static void openAssetPage(Activity activity, Uri uri) {
        String assetUuid = uri.getQueryParameter("asset_uuid");
        // Without asset_uuid nothing opens, but handleUri still reports the link as handled.
        if (!TextUtils.isEmpty(assetUuid)) {
            OtcAccountHelper.checkBiometricLockWithCallback(activity, () -> openAssetDetail(activity, assetUuid));
        }
    }

    /**
     * The deposit screen is skipped when AppUtils.isWithdrawOnly() is true. null stands in for
     * Unit so the lambda fits the callback's type.
     */
    private static Unit openAssetDetail(Activity activity, String assetUuid) {
        if (!AppUtils.isWithdrawOnly()) {
            ActivityLauncher.openDepositForSymbol(activity, assetUuid);
        }

        return null;
    }

    private static void openOrdersPage(Activity activity, Uri uri) {
        // The value is read from the "asset_pair_uuid" parameter.
        String assetUuid = uri.getQueryParameter("asset_pair_uuid");
        if (!TextUtils.isEmpty(assetUuid)) {
            OtcAccountHelper.checkBiometricLockWithCallback(activity, () -> openOrderDetail(activity, assetUuid));
        }
    }

    private static Unit openOrderDetail(Activity activity, String assetUuid) {
        // The activity must be a BaseActivity. The cast runs inside the biometric callback,
        // outside handleUri's try.
        ActivityLauncher.loadPairAndOpenOrders((BaseActivity) activity, assetUuid);
        return null;
    }

    private static void openAssetPairPage(Activity activity, Uri uri) {
        String assetPairUuid = uri.getQueryParameter("asset_pair_uuid");
        if (!TextUtils.isEmpty(assetPairUuid)) {
            // This route opens the market directly, without the biometric check used by the asset
            // routes.
            ActivityLauncher.openMarketByPair(activity, assetPairUuid);
        }
    }

    /**
     * Only a MainActivity can switch tabs. The parsed value, defaulting to 0, must be between 0
     * and 4: tab=3 selects tab 3 and tab=9 is ignored.
     */
    private static void openHomeTab(Activity activity, Uri uri) {
        String tab = uri.getQueryParameter("tab");
        if (activity instanceof MainActivity) {
            int tabId = ExtensionsKt.toIntOrDefault(tab, 0);
            if (tabId >= 0 && tabId <= 4) {
                ((MainActivity) activity).selectTab(tabId);
            }
        }
    }

    /**
     * An empty or missing uuid opens the full history at once, with no network call.
     */
    private static Unit openDepositHistoryForAsset(String assetUuid, Activity activity) {
        if (TextUtils.isEmpty(assetUuid)) {
            activity.startActivity(new Intent(activity, DepWdHistoryActivity.class));
            return null;
        }

        LoadingDialog dialog = new LoadingDialog(activity);
        // The asset is fetched through toObservableIo with the dialog attached by attachLoading.
        // On success the page opens with the asset's symbol, and on error the error is shown.
        Disposable disposable = ExtensionsKt.attachLoading(ExtensionsKt.toObservableIo(Single.<Asset>create(emitter -> fetchDepositInfo(assetUuid, emitter))), dialog).subscribe(asset -> openDepositHistoryPage(activity, assetUuid, asset), error -> handleDepositError(activity, error));
        // Only a BaseActivity receives the subscription through addDisposable. For any other
        // activity it is not tracked.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).addDisposable(disposable);
        }

        return null;
    }

    private static void fetchDepositInfo(String assetUuid, SingleEmitter<Asset> emitter) throws Exception {
        // The API call runs inside Single.create, so an exception from getAsset becomes the
        // Single's error and reaches handleDepositError.
        ExtensionsKt.emitSuccessIfActive(emitter, AppUtils.getApi().getAsset(assetUuid));
    }

    private static void openDepositHistoryPage(Activity activity, String assetUuid, Asset asset) throws Exception {
        // The screen receives both the uuid and the symbol, which is passed as "asset_name".
        activity.startActivity(new Intent(activity, DepWdHistoryActivity.class)
                .putExtra("asset_uuid", assetUuid)
                .putExtra("asset_name", asset.getSymbol()));
    }

    private static void handleDepositError(Activity activity, Throwable error) throws Exception {
        // Errors are shown to the user through ErrorHandler and not retried.
        ErrorHandler.showError(error, activity);
    }
}
