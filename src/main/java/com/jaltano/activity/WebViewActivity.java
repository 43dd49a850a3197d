/*
 * Hosts a web page in a WebView and exposes a JavaScript bridge through which the page asks native
 * code for device info, the login token, the fiat quote, trading and wallet screens, image saving
 * and image sharing. Each answer goes back by evaluating a named function on the page-side bridge
 * object with one argument. Link navigation is funnelled through loadInView, which keeps the app's
 * hosts and the first page's host inside the view and opens any other URL outside it. Sharing
 * takes two calls from the page: the first shows the share panel, a panel button records
 * shareTarget and asks the page for the image, and the second call performs the share. Fields such
 * as shareTarget, pendingShareCallback, pendingLoginUrl and fileChooserCallback carry state
 * between these paths, and lifecycle methods, a broadcast receiver and an event-bus subscriber
 * read and clear them.
 */
package com.jaltano.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import bigone.api.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltano.app.DomainHolder;
import com.jaltano.app.FiatPrice;
import com.jaltano.app.MyDeviceID;
import com.jaltano.basefex.Symbol;
import com.jaltano.dialog.LoadingDialog;
import com.jaltano.model.MarginAssetPair;
import com.jaltano.model.MyAssetPair;
import com.jaltano.view.LollipopFixedWebView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.bugly.crashreport.CrashReport;

import app.contract2.SymbolManager;
import app.grid.share.ImageShare;
import app.res.ApiClient;
import app.res.AppConfig2;
import app.util.ActivityLauncher;
import app.util.AppUtils;
import app.util.CommonUtils;
import app.util.TradeNavigator;
import app.util.ExtensionsKt;
import app.util.LanguageUtils;
import app.util.LogUtils;
import app.util.WeChatShare;
import app.api.OtcAccountHelper;

import io.reactivex.Single;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import io.reactivex.disposables.Disposable;

import app.util.LoginNavigator;

import com.jaltano.app.UserLoginEvent;

import webview.WebViewConfigurator;

/**
 * Activity whose layout holds the web view, title, back and close buttons, a progress bar and a
 * share panel. onCreate binds these views, so no other method may touch them before it runs.
 */
@SuppressLint("SetJavaScriptEnabled, NonConstantResourceId")
public class WebViewActivity extends BaseActivity  implements View.OnClickListener {
    @BindView(R.id.wb_container)
    LollipopFixedWebView wbContainerMain;
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.title)
    TextView titleText;
    @BindView(R.id.wb_layout_container)
    View wbLayoutContainer;
    @BindView(R.id.shareLayout)
    View shareLayout;
    /**
     * Sent with every loadUrl call in this class. onCreate fills it with Accept-Language from the
     * language_code string, so it is empty until then.
     */
    private final HashMap<String, String> extraHeaders = new HashMap<>();
    /**
     * URL the page passed when it asked for login; onUserLoginEvent loads it when a login event
     * arrives. It is never reset, so each later login event loads it again.
     */
    private String pendingLoginUrl = "";
    /**
     * Set by the panel buttons to "wechatSession", "wechatTimeline", "mobile", or "" for the
     * system share chooser. handleImageShare switches on it, and onResume sets it back to "" after
     * either chat target.
     */
    private String shareTarget = "";
    /**
     * Created in onCreate and used only below Android Q, to ask for image permission before a file
     * is written.
     */
    private RxPermissions rxPermissions;
    /**
     * The activity itself; the anonymous bridge object uses it wherever a Context or Activity is
     * needed.
     */
    private BaseActivity activityContext;
    /**
     * Written by sendDeviceInfo on every call, together with the two fields below. Afterwards they
     * hold the last domain's JSON, the full hosts array and whether the last domain was the
     * current one.
     */
    private String currentDomainJson;
    private String hostsJson;
    private boolean isCurrentDomain;
    /**
     * Host of the web_url extra, set once in onCreate; loadInView also keeps links to this host
     * inside the view. It is null when that URL has no host, and then only the app's hosts stay in
     * view.
     */
    private String openedHost;
    /**
     * Every bitmap made by the share step of handleImageShare is kept here so that onDestroy can
     * recycle it; none is recycled earlier.
     */
    private final List<Bitmap> shareBitmaps = new ArrayList<>();

    /**
     * Wires the five panel buttons. Four of them only record a target and ask the page for the
     * image; the share itself happens when the page answers through bigoneImageShare.
     */
    private void initShareButtons() {
        shareLayout.findViewById(R.id.wechatLayout).setOnClickListener(this::shareToWechatSession);
        shareLayout.findViewById(R.id.wechatMomentLayout).setOnClickListener(this::shareToWechatTimeline);
        shareLayout.findViewById(R.id.savePhotoLayout).setOnClickListener(this::shareToMobile);
        shareLayout.findViewById(R.id.moreLayout).setOnClickListener(this::shareToOthers);
        shareLayout.findViewById(R.id.cancelTv).setOnClickListener(this::onShareCancelClick);
    }

    /**
     * Each of these four handlers sets shareTarget before asking for the image, because the page's
     * answer arrives later as a separate bridge call and handleImageShare reads the target then.
     * The script is run with no result callback; the page replies through the bridge.
     */
    private void shareToWechatSession(View view) {
        shareTarget = "wechatSession";
        wbContainerMain.evaluateJavascript("javascript:WebViewBigONEBridge.BigONEjsImageRequirement()", null);
    }

    private void shareToWechatTimeline(View view) {
        shareTarget = "wechatTimeline";
        wbContainerMain.evaluateJavascript("javascript:WebViewBigONEBridge.BigONEjsImageRequirement()", null);
    }

    private void shareToMobile(View view) {
        shareTarget = "mobile";
        wbContainerMain.evaluateJavascript("javascript:WebViewBigONEBridge.BigONEjsImageRequirement()", null);
    }

    private void shareToOthers(View view) {
        // The empty target falls to the default case in handleImageShare, which writes the bitmap
        // to a file and opens the system share chooser.
        shareTarget = "";
        wbContainerMain.evaluateJavascript("javascript:WebViewBigONEBridge.BigONEjsImageRequirement()", null);
    }

    /**
     * Cancel goes through hideShareLayout so the page is told the panel closed.
     */
    private void onShareCancelClick(View view) {
        hideShareLayout();
    }

    /**
     * Pre-Q path for page downloads, run when the permission request answers. If permission is
     * denied, nothing is written and no toast is shown.
     */
    private void saveDataUrlFile(String dataUrl, Boolean isGranted) throws Exception {
        if (isGranted) {
            File downDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // The extension comes from the MIME subtype: for "data:image/png;base64,AAAA" the text
            // after the first "/" is "png;base64,AAAA", and splitting on ";" or "," leaves "png".
            // The file is named with the current time in milliseconds followed by ".png".
            String extension = dataUrl.substring(dataUrl.indexOf("/") + 1).split("[;,]")[0];
            String fileName = System.currentTimeMillis() + "." + extension;
            File imgFile = new File(downDir, fileName);
            // The Downloads directory is created before createNewFile so that the new file has a
            // parent to go in.
            if (!downDir.exists()) {
                downDir.mkdirs();
            }
            if (!imgFile.exists()) {
                imgFile.createNewFile();
            }
            // The Base64 payload is everything after the first comma; for the example above it is
            // "AAAA".
            byte[] bytes = Base64.decode(dataUrl.substring(dataUrl.indexOf(",") + 1), Base64.DEFAULT);
            OutputStream outputStream = new FileOutputStream(imgFile);
            outputStream.write(bytes);
            outputStream.close();
            // Scanning the written path makes the file appear in gallery apps without waiting for
            // a full media rescan.
            MediaScannerConnection.scanFile(this, new String[]{imgFile.toString()}, null, null);
            toastSuccess(R.string.str_save_image_success);
        }
    }

    /**
     * Download listener target; only data: URLs are handled and all others are ignored. From
     * Android Q on, it inserts a MediaStore row under Pictures/ExampleApp/ and writes through the
     * returned stream, with no storage permission needed. Below Q it first requests permission,
     * and saveDataUrlFile then writes into Downloads.
     */
    private void onDataUrlDownload(String dataUrl, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (!dataUrl.startsWith("data:")) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Same extension parse as saveDataUrlFile: "data:image/jpeg;base64,..." gives "jpeg".
            String extension = dataUrl.substring(dataUrl.indexOf("/") + 1).split("[;,]")[0];
            String fileName = System.currentTimeMillis() + "." + extension;
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "ExampleApp/");
            ContentResolver contentResolver = getContentResolver();
            try {
                Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                // insert returns null when the provider refuses the row. In that case the method
                // returns with no file and no toast.
                if (uri == null) {
                    return;
                }
                byte[] bytes = Base64.decode(dataUrl.substring(dataUrl.indexOf(",") + 1), Base64.DEFAULT);
                OutputStream outputStream = contentResolver.openOutputStream(uri);
                outputStream.write(bytes);
                outputStream.flush();
                outputStream.close();
                toastSuccess(R.string.str_save_image_success);
            } catch (Exception e) {
            }
        } else {
            // The subscription is added to the activity's disposables so it ends with the
            // activity; the lambda runs for each permission answer.
            addDisposable(
                    rxPermissions.request(AppUtils.getImagePermission())
                            .subscribe(isGranted -> saveDataUrlFile(dataUrl, isGranted))
            );
        }
    }

    /**
     * Opens the contract trading page for symbol and reports through callback whether a page was
     * opened. If the symbol is not in SymbolManager's current list, it reports true and opens the
     * page with no symbol. If it is in the list, the symbols are refreshed and looked up again; a
     * symbol missing after the refresh, or a failed refresh, reports false and opens nothing.
     */
    private void openContractTrade(String symbol, BooleanCallback callback) {
        SymbolManager manager = SymbolManager.INSTANCE;
        if (manager.findSymbol(symbol) == null) {
            callback.onResult(true);
            ActivityLauncher.openContractPage(this, null, true);
            return;
        }
        // The dialog is tied to the refresh and dismissed in both the success branch and the error
        // branch.
        LoadingDialog loadingDialog = new LoadingDialog(this);
        Disposable disposable = manager.refreshSymbols(
                symbols -> {
                    loadingDialog.dismiss();
                    Symbol targetSymbol = SymbolManager.INSTANCE.findSymbol(symbol);
                    if (targetSymbol != null) {
                        callback.onResult(true);
                        ActivityLauncher.openContractPage(this, targetSymbol, true);
                    } else {
                        callback.onResult(false);
                    }
                    // The refreshSymbols callbacks are functions that return a value, so each
                    // branch returns null once its work is done.
                    return null;
                },
                throwable -> {
                    loadingDialog.dismiss();
                    callback.onResult(false);
                    return null;
                }
        );
        // showWithTask receives the running refresh's disposable. Adding the disposable to the
        // activity's disposables also ends the refresh with the activity.
        loadingDialog.showWithTask(disposable);
        addDisposable(disposable);
    }

    /**
     * Looks up the margin pair for symbol through ApiClient inside a Single, wrapped by
     * ExtensionsKt.toObservableIo and attachLoading with a dialog. A null pair becomes an error,
     * so the callback gets false and nothing opens. A found pair reports true, and then the margin
     * page opens.
     */
    private void openMarginTrade(String symbol, BooleanCallback callback) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        addDisposable(
                ExtensionsKt.attachLoading(ExtensionsKt.toObservableIo(
                        Single.<MarginAssetPair>create(emitter -> {
                            MarginAssetPair pair = ApiClient.getInstance().getMarginAssetPair(symbol);
                            // Nothing is emitted once the subscriber has disposed, for example
                            // after the activity's disposables have been cleared.
                            if (!emitter.isDisposed()) {
                                if (pair != null) {
                                    emitter.onSuccess(pair);
                                } else {
                                    emitter.onError(new Throwable());
                                }
                            }
                        })
                ), loadingDialog).subscribe(pair -> {
                    callback.onResult(true);
                    ActivityLauncher.openMarginPage(this, pair, true);
                }, throwable -> {
                    callback.onResult(false);
                })
        );
    }

    /**
     * Spot variant: builds a MyAssetPair from the data manager's pair for symbol and opens the
     * trade page with it. Any error raised while building the pair reaches the error branch and
     * reports false.
     */
    private void openSpotTrade(String symbol, BooleanCallback callback) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        addDisposable(
                ExtensionsKt.attachLoading(ExtensionsKt.toObservableIo(
                        Single.<MyAssetPair>create(emitter -> {
                            MyAssetPair assetPair = new MyAssetPair(AppUtils.getDataManager().getAssetPair(symbol));
                            ExtensionsKt.emitSuccessIfActive(emitter, assetPair);
                        })
                ), loadingDialog).subscribe(
                        pair -> {
                            callback.onResult(true);
                            ActivityLauncher.openTradePage(this, pair, true);
                        }, throwable -> {
                            callback.onResult(false);
                        }
                )
        );
    }

    /**
     * Result hook for the three open*Trade methods: true means a trade page was opened, and false
     * means the page must be told the attempt failed.
     */
    private interface BooleanCallback { void onResult(boolean result); }

    /** the app's own hosts: each of DomainHolder's domains (value, h5, contract, otc) and the current h5 */
    private static boolean isAppHost(String url) {
        // Only the host part is compared, ignoring case, so a URL whose host differs from a
        // configured one only in letter case still matches. A null URL, or one with no host such
        // as "about:blank", gives false.
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) return false;
        if (host.equalsIgnoreCase(DomainHolder.INSTANCE.getH5())) return true;
        for (DomainHolder.Domain domain : DomainHolder.INSTANCE.getDomains()) {
            if (host.equalsIgnoreCase(domain.getValue()) || host.equalsIgnoreCase(domain.getH5())
                    || host.equalsIgnoreCase(domain.getContract()) || host.equalsIgnoreCase(domain.getOtc())) return true;
        }
        return false;
    }

    /** the session key goes in the user agent only to the app's own hosts */
    private String userAgentFor(String url) {
        // For an app host and a language code of "en", this yields the session key followed by "
        // ---Language:en---". For any other host the key is left out and the string begins with
        // that space.
        return (isAppHost(url) ? AppConfig2.getSessionKey() : "") + " ---Language:" + getString(R.string.language_code) + "---";
    }

    /** the app's hosts and the host of the page the app opened load in the view; any other site opens outside it */
    private void loadInView(String url) {
        // A URL stays in the view when isAppHost accepts it or its host equals openedHost,
        // ignoring case. Anything else goes to ActivityLauncher.openExternalUrl, and the view
        // stays on its current page.
        if (!isAppHost(url) && (openedHost == null || !openedHost.equalsIgnoreCase(Uri.parse(url).getHost()))) {
            ActivityLauncher.openExternalUrl(this, url);
            return;
        }
        // The user agent is rebuilt for each load, so a page outside the app's hosts is loaded
        // without the session key.
        wbContainerMain.getSettings().setUserAgentString(userAgentFor(url));
        wbContainerMain.loadUrl(url, extraHeaders);
    }

    /**
     * Returns true only when the panel was open. The back key, back button and close button use
     * that result to close the panel instead of navigating or finishing. The page is told before
     * the panel is hidden.
     */
    private boolean hideShareLayout() {
        if (shareLayout.getVisibility() == View.VISIBLE) {
            wbContainerMain.evaluateJavascript("javascript:WebViewBigONEBridge.BigONEjsImageShareHidden()", null);
            shareLayout.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Decodes Base64 image data into a Bitmap using everything after the first comma. With no
     * comma, indexOf gives -1, so the whole string is decoded; this is why handleImageShare's
     * already-stripped payload still works. Returns null when the bytes are not an image or when
     * decoding throws.
     */
    public Bitmap decodeBase64Bitmap(String dataUrl) {
        Bitmap bitmap = null;
        try {
            byte[] bytes = Base64.decode(dataUrl.substring(dataUrl.indexOf(",") + 1), Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The page's pending file-chooser answer. onShowFileChooser sets it, and onActivityResult
     * clears it once it has been delivered.
     */
    private ValueCallback<Uri[]> fileChooserCallback;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code that onShowFileChooser passes to startActivityForResult.
        // parseResult turns the picker result into a Uri array, or null when the user cancelled.
        // The callback is then cleared so it is answered only once.
        if (requestCode == 100) {
            if (fileChooserCallback == null) return;
            fileChooserCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileChooserCallback = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Back button: closes the share panel if it is open, otherwise steps back in the page
        // history, and finishes only when there is no history. Close button: closes the panel if
        // it is open, otherwise finishes at once.
        int vId = v.getId();
        if (vId == R.id.back) {
            if (hideShareLayout()) {
                return;
            }
            if (wbContainerMain.canGoBack()) {
                wbContainerMain.goBack();
            } else {
                finish();
            }
        } else if (vId == R.id.close) {
            if (hideShareLayout()) {
                return;
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The setting is static, so remote debugging of web contents is turned off for every
        // WebView in the process.
        WebView.setWebContentsDebuggingEnabled(false);
        setContentView(R.layout.activity_web_view);
        // Binding must come before any use of the bound fields below.
        ButterKnife.bind(this);
        // Registers for events such as UserLoginEvent; onDestroy unregisters.
        AppUtils.registerEventBus(this);
        activityContext = this;
        // WebViewConfigurator runs before the settings below, so for any setting both of them
        // touch, the value set here wins.
        WebViewConfigurator.INSTANCE.configure(wbContainerMain);
        rxPermissions = new RxPermissions(this);

        // Accept-Language carries the same language code as the user agent suffix.
        extraHeaders.put("Accept-Language", getString(R.string.language_code));
        close.setOnClickListener(this);
        back.setOnClickListener(this);
        // The title extra is read once. When it is empty, onReceivedTitle shows the page's own
        // title instead.
        String title = ExtensionsKt.getStringExtraOrEmpty(getIntent(), "title");
        titleText.setText(title);
        initShareButtons();
        String webUrl = ExtensionsKt.getStringExtraOrEmpty(getIntent(), "web_url");
        // openedHost comes only from the starting URL; later navigation inside the page does not
        // change it.
        openedHost = Uri.parse(webUrl).getHost();
        // Returning true for every request means the WebView never follows a link by itself.
        // loadInView decides whether the link loads here, with a fresh user agent and headers, or
        // opens outside.
        wbContainerMain.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                loadInView(uri.toString());
                return true;
            }
        });
        WebSettings webSetting = wbContainerMain.getSettings();
        webSetting.setJavaScriptEnabled(true);//允许js代码
        webSetting.setBuiltInZoomControls(false);
        webSetting.setSupportZoom(false);
        webSetting.setDisplayZoomControls(false);//不显示webview缩放按钮
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不加载缓存内容
        webSetting.setDomStorageEnabled(true);//开启DOM
        webSetting.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        // The first page gets its user agent here because the initial loadUrl below does not pass
        // through loadInView.
        webSetting.setUserAgentString(userAgentFor(webUrl));
        wbContainerMain.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The crash reporter's JavaScript monitor is attached on every progress callback,
                // not just once.
                CrashReport.setJavascriptMonitor(view, true);
                super.onProgressChanged(view, newProgress);
                if (progressBar != null) {
                    // At 100 the bar shows full and then hides. Any lower value makes it visible
                    // again, so a new load brings the bar back.
                    if (newProgress == 100) {
                        progressBar.setProgress(newProgress);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String loadTitle) {
                super.onReceivedTitle(view, loadTitle);
                if (TextUtils.isEmpty(title)) titleText.setText(loadTitle);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // A callback that is still pending is answered with null first, so the earlier
                // request is closed before the new one is stored.
                if (fileChooserCallback != null) fileChooserCallback.onReceiveValue(null);
                fileChooserCallback = filePathCallback;
                // The picker accepts any type, narrowed by EXTRA_MIME_TYPES to images and videos.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
                // When no app can handle the pick, returning false tells the WebView that no
                // chooser was shown.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, 100);
                    return true;
                }
                return false;
            }
        });

        // Bridge object exposed to page JavaScript; only methods marked @JavascriptInterface can
        // be called from the page. Those calls arrive on a WebView background thread, so each
        // public method hands its work to runOnUiThread before touching views or the activity.
        // Answers go back by evaluating successCallback, a function name on the page-side bridge
        // object.
        wbContainerMain.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void jsCallNativeCopyToClipboard(String copyContent) {
                runOnUiThread(() -> copyToClipboard(copyContent));
            }

            private void copyToClipboard(String copyContent) {
                CommonUtils.copyToClipboard(activityContext, copyContent);
            }

            @JavascriptInterface
            public void jsCallNativeToCloseWebview(String currentStatus) {
                runOnUiThread(this::closeWebView);
            }

            @JavascriptInterface
            public void jsCallNativeToCloseWebview() {
                jsCallNativeToCloseWebview("");
            }

            private void closeWebView() {
                finish();
            }

            // Builds one JSON string holding the model, AppUtils.getCurrentKey under "ipAddr", the
            // OS version, the current language, the current h5 host and a hosts array. The string
            // is passed inside single quotes to the page function named by successCallback.
            private void sendDeviceInfo(String successCallback) {
                String deviceName = Build.MODEL;
                String ipAddr = AppUtils.getCurrentKey();
                String deviceVersion = "Android " + Build.VERSION.RELEASE;
                // The language is the value stored under the current language key in
                // LanguageUtils' map.
                String language = LanguageUtils.getLanguages(activityContext).get(LanguageUtils.getCurrentLanguage(activityContext));
                String webviewHost = "https://" + DomainHolder.INSTANCE.getH5();

                StringBuilder sb = new StringBuilder();
                List<DomainHolder.Domain> hosts = DomainHolder.INSTANCE.getDomains();
                String currentDomainName = DomainHolder.INSTANCE.getCurrent().getName();
                for (int i = 0; i < hosts.size(); i++) {
                    DomainHolder.Domain domain = hosts.get(i);
                    isCurrentDomain = domain.getName().equals(currentDomainName);
                    String host = "https://" + domain.getValue();
                    currentDomainJson = "{\"name\": \"" + domain.getName() + "\"," +
                            "\"host\": \"" + host + "\"," +
                            "\"isCurrent\": " + isCurrentDomain + "}";
                    sb.append(currentDomainJson);
                    if (i != hosts.size() - 1) {
                        sb.append(",");
                    }
                }
                hostsJson = "[" + sb + "]";
                // The leading and trailing %s both receive "", so the format result is just the
                // JSON object.
                String deviceInfoJson = String.format(
                        Locale.getDefault(),
                        "%s{\"deviceName\": \"%s\", " +
                                "\"ipAddr\": \"%s\", " +
                                "\"deviceVersion\": \"%s\"," +
                                "\"language\":\"%s\"," +
                                "\"appVersion\":\"v 2.4.6 (258)\"," +
                                "\"webviewHost\": \"%s\"," +
                                "\"hosts\": %s}" + "%s",
                        "", deviceName, ipAddr, deviceVersion, language, webviewHost, hostsJson, ""
                );

                // The call is skipped when the activity is finishing or when onDestroy has already
                // nulled the view.
                if (!isFinishing() && wbContainerMain != null) {
                    wbContainerMain.evaluateJavascript(
                            "javascript:WebViewBigONEBridge." + successCallback + "('" + deviceInfoJson + "')",
                            null
                    );
                    LogUtils.logErrorWithTag("DeviceInfo", deviceInfoJson);
                }
            }

            // Hands the login token and the device id to the page only while the view's current
            // URL is on an app host. When verifyBiometrics is set and a user is logged in, the
            // biometric lock check is started first. A missing token becomes an empty string.
            private void sendUserToken(boolean verifyBiometrics, String successCallback) {
                if (wbContainerMain != null && !isAppHost(wbContainerMain.getUrl())) return; // only the app's own pages get the token
                if (verifyBiometrics && AppUtils.isLoggedIn()) {
                    OtcAccountHelper.checkBiometricLock(activityContext);
                }
                if (!isFinishing() && wbContainerMain != null) {
                    // The JSON has the shape {"token": "...", "device_id": "..."} and is passed
                    // inside single quotes to the page function.
                    String tokenJson = "{\"token\": \"" + (AppUtils.getLoginUser().getToken() != null ? AppUtils.getLoginUser().getToken() : "") + "\", " +
                            "\"device_id\": \"" + MyDeviceID.INSTANCE.get(activityContext) + "\"}";
                    wbContainerMain.evaluateJavascript(
                            "javascript:WebViewBigONEBridge." + successCallback + "('" + tokenJson + "')", null
                    );
                }
            }

            // Passes FiatPrice's current quote to the page function as a single-quoted string.
            private void sendCurrency(String successCallback) {
                if (wbContainerMain == null) {
                    return;
                }
                String fiatQuote = FiatPrice.INSTANCE.getQuote();
                wbContainerMain.evaluateJavascript(
                        "javascript:WebViewBigONEBridge." + successCallback + "('" + fiatQuote + "')", null
                );
            }

            @JavascriptInterface
            public void PeatiojsCallNativeToOpenLogin(String url) {
                runOnUiThread(() -> handleOpenLogin(url));
            }

            // The URL is stored before the login screen opens, so onUserLoginEvent can load it
            // after the login event arrives.
            private void handleOpenLogin(String url) {
                pendingLoginUrl = url;
                LoginNavigator.toLogin(activityContext);
            }

            @JavascriptInterface
            public void jsCallNativeToGetUserToken(String successCallback, boolean verifyBiometrics) {
                runOnUiThread(() -> sendUserToken(verifyBiometrics, successCallback));
            }

            // The one-argument form asks for biometric verification by default.
            @JavascriptInterface
            public void jsCallNativeToGetUserToken(String successCallback) {
                jsCallNativeToGetUserToken(successCallback, true);
            }

            @JavascriptInterface
            public void jsCallNativeToGotoContractTrade(String successCallback) {
                // The callback name is dropped; only the navigation runs.
                runOnUiThread(this::gotoContractTrade);
            }

            // A logged-in user passes through the biometric lock callback before the contract page
            // opens; anyone else opens it directly.
            private void gotoContractTrade() {
                if (AppUtils.isLoggedIn()) {
                    OtcAccountHelper.checkBiometricLockWithCallback(activityContext, () -> {
                        ActivityLauncher.openContractPage(activityContext, null, true);
                        return null;
                    });
                } else {
                    ActivityLauncher.openContractPage(activityContext, null, true);
                }
            }

            @JavascriptInterface
            public void jsCallNativeToGotoSpotAccount() {
                runOnUiThread(this::openTradeWallet);
            }

            // The wallet screens are opened through ActivityLauncher with the "TRADE" or "COFFER"
            // key; the position variant below also passes "POSITION".
            private void openTradeWallet() {
                ActivityLauncher.openWalletPage(activityContext, "TRADE");
            }

            @JavascriptInterface
            public void jsCallNativeToGotoCofferAccount() {
                runOnUiThread(this::openCofferAccount);
            }

            private void openCofferAccount() {
                ActivityLauncher.openWalletPage(activityContext, "COFFER");
            }

            @JavascriptInterface
            public void jsCallNativeToCofferAccountPosition() {
                runOnUiThread(this::openCofferPosition);
            }

            private void openCofferPosition() {
                ActivityLauncher.openWalletPageDetailed(activityContext, "COFFER", "POSITION", null);
            }

            @JavascriptInterface
            public void JaltanoJSCallNativeContactCustomerService() {
                runOnUiThread(this::contactCustomerService);
            }

            private void contactCustomerService() {
                TradeNavigator.INSTANCE.openCustomerService(activityContext);
            }

            @JavascriptInterface
            public void jsCallNativeToGetDeviceInfo(String successCallback) {
                runOnUiThread(() -> sendDeviceInfo(successCallback));
            }

            @JavascriptInterface
            public void wechatTimeline(String imageEncode, String successCallback) {
                runOnUiThread(() -> shareTimeline(successCallback, imageEncode));
            }

            // The callback is stored before sharing so that onResume or ShareResultReceiver can
            // answer it later. The image is decoded from the page's data and shared with argument
            // 1, while shareSession passes 0.
            private void shareTimeline(String successCallback, String imageEncode) {
                pendingShareCallback = successCallback;
                WeChatShare.shareImage(
                        activityContext,
                        AppUtils.getWechatAppId(),
                        decodeBase64Bitmap(imageEncode),
                        1
                );
            }

            @JavascriptInterface
            public void wechatSession(String imageEncode, String successCallback) {
                runOnUiThread(() -> shareSession(successCallback, imageEncode));
            }

            private void shareSession(String successCallback, String imageEncode) {
                pendingShareCallback = successCallback;
                WeChatShare.shareImage(
                        activityContext,
                        AppUtils.getWechatAppId(),
                        decodeBase64Bitmap(imageEncode),
                        0
                );
            }

            @JavascriptInterface
            public void JaltanoJSCallNativeTryToExecute(String path, String successCallback) {
                runOnUiThread(() -> handleTryExecute(path, successCallback));
            }

            private void handleTryExecute(String path, String successCallback) {
                Uri uri = null;
                try {
                    uri = Uri.parse(path);
                } catch (Exception e) {

                }
                if (uri == null) {
                    wbContainerMain.evaluateJavascript("javascript:WebViewBigONEBridge." + successCallback + "('false')", null);
                    return;
                }
                List<String> pathSegments = uri.getPathSegments();
                if (pathSegments.isEmpty()) {
                    wbContainerMain.evaluateJavascript("javascript:WebViewBigONEBridge." + successCallback + "('false')", null);
                    return;
                }
                String module = pathSegments.get(0);
                String symbol = uri.getLastPathSegment();
                if (TextUtils.isEmpty(symbol)) {
                    wbContainerMain.evaluateJavascript("javascript:WebViewBigONEBridge." + successCallback + "('false')", null);
                    return;
                }
                // On success the trade page opens and the page hears nothing back; only failures
                // reach it, through the callback*Result helpers.
                switch (module) {
                    case "margin":
                        openMarginTrade(symbol, ok -> callbackMarginResult(successCallback, ok));
                        break;
                    case "contract":
                        openContractTrade(symbol, ok -> callbackContractResult(successCallback, ok));
                        break;
                    case "spot":
                        openSpotTrade(symbol, ok -> callbackSpotResult(successCallback, ok));
                        break;
                    default:
                        wbContainerMain.evaluateJavascript("javascript:WebViewBigONEBridge." + successCallback + "('false')", null);
                }
            }


            @JavascriptInterface
            public void jsCallNativeToGetCurrency(String successCallback) {
                runOnUiThread(() -> sendCurrency(successCallback));
            }

            @JavascriptInterface
            public void saveLocalImage(String dataUrl, String successCallback) {
                runOnUiThread(() -> saveImageFromJs(dataUrl, successCallback));
            }

            // Same storage split as onDataUrlDownload, but the name always ends in .jpg from Q on
            // and in .png below Q. The page function is called with true only after a successful
            // write.
            private void saveImageFromJs(String dataUrl, String successCallback) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    String fileName = System.currentTimeMillis() + ".jpg";
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                    contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
                    contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "ExampleApp/");
                    ContentResolver contentResolver = getContentResolver();
                    try {
                        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        // When the row is refused, the method returns without calling the page at
                        // all.
                        if (uri == null) {
                            return;
                        }
                        byte[] bytes = Base64.decode(dataUrl.substring(dataUrl.indexOf(",") + 1), Base64.DEFAULT);
                        OutputStream outputStream = contentResolver.openOutputStream(uri);
                        outputStream.write(bytes);
                        outputStream.flush();
                        outputStream.close();
                        toastSuccess(R.string.str_save_image_success);
                        wbContainerMain.evaluateJavascript("javascript:WebViewBigONEBridge." + successCallback + "(true)", null);
                    } catch (Exception e) {

                    }
                } else {
                    addDisposable(
                            rxPermissions.request(AppUtils.getImagePermission())
                                    .subscribe(isGranted -> saveBase64Png(dataUrl, successCallback, isGranted))
                    );
                }
            }

            // Runs when the permission request answers. If permission is denied, nothing is
            // written and the page gets no call.
            private void saveBase64Png(String dataUrl, String successCallback, Boolean isGranted) throws Exception {
                if (isGranted) {
                    File downDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    String fileName = System.currentTimeMillis() + ".png";
                    File imgFile = new File(downDir, fileName);
                    if (!downDir.exists()) {
                        downDir.mkdirs();
                    }
                    if (!imgFile.exists()) {
                        imgFile.createNewFile();
                    }
                    byte[] bytes = Base64.decode(dataUrl.substring(dataUrl.indexOf(",") + 1), Base64.DEFAULT);
                    OutputStream outputStream = new FileOutputStream(imgFile);
                    outputStream.write(bytes);
                    outputStream.close();
                    MediaScannerConnection.scanFile(activityContext, new String[]{imgFile.toString()}, null, null);
                    toastSuccess(R.string.str_save_image_success);
                    wbContainerMain.evaluateJavascript("javascript:WebViewBigONEBridge." + successCallback + "(true)", null);
                }
            }

            @JavascriptInterface
            public void bigoneImageShare(String dataUrl, String successCallback) {
                runOnUiThread(() -> handleImageShare(dataUrl, successCallback));
            }

            // Two-step share driven by the page. While the panel is hidden, the call opens it and
            // reports how much of the web view stays visible. While the panel is open, the call
            // carries the image and shareTarget picks where it goes; the target name is then sent
            // back and the bitmap is kept for onDestroy.
            private void handleImageShare(String dataUrl, String successCallback) {
                if (shareLayout.getVisibility() == View.VISIBLE) { // 从分享面板点击分享按钮触发回调
                    if (TextUtils.isEmpty(dataUrl)) return;
                    // The prefix is stripped here, and decodeBase64Bitmap then finds no comma in
                    // the bare Base64 text and decodes it whole.
                    Bitmap bitmap = decodeBase64Bitmap(dataUrl.substring(dataUrl.indexOf(",") + 1));
                    switch (shareTarget) {
                        case "wechatSession":
                            WeChatShare.shareImage(
                                    activityContext,
                                    AppUtils.getWechatAppId(),
                                    bitmap,
                                    0
                            );
                            break;
                        case "wechatTimeline":
                            WeChatShare.shareImage(
                                    activityContext,
                                    AppUtils.getWechatAppId(),
                                    bitmap,
                                    1
                            );
                            break;
                        case "mobile":
                            ExtensionsKt.saveImageToGallery(bitmap, activityContext);
                            break;
                        default:
                            // saveBitmapAndShare writes the bitmap to a file, and its callback
                            // opens the system share chooser with that file's Uri.
                            ExtensionsKt.saveBitmapAndShare(bitmap, activityContext, file -> {
                                ImageShare.Companion.startShareIntent(activityContext, ExtensionsKt.getFileUri(file, activityContext));
                                return null;
                            });
                            break;
                    }
                    wbContainerMain.evaluateJavascript("javascript:WebViewBigONEBridge." + successCallback + "('" + shareTarget + "')", null);
                    shareBitmaps.add(bitmap);
                } else {
                    shareLayout.setVisibility(View.VISIBLE);
                    // Report the fraction of the web view height left visible above the share panel
                    shareLayout.post(() -> {
                        float windowHeight = wbContainerMain.getHeight();
                        // The work is posted so the panel has been laid out and its height is
                        // known. Example: a view height of 2000 and a panel height of 600 give
                        // (2000 - 600) / 2000 = 0.7, which is sent as 'data:0.7'.
                        float ratio = (windowHeight - shareLayout.getHeight()) / windowHeight;
                        wbContainerMain.evaluateJavascript("javascript:WebViewBigONEBridge." + successCallback + "('data:" + ratio + "')", null);
                    });
                }
            }

            // These three helpers behave the same way: only false reaches the page, and true stays
            // silent because a trade page opened.
            private void callbackMarginResult(String callback, boolean result) {
                if (!result) {
                    wbContainerMain.evaluateJavascript("javascript:WebViewBigONEBridge." + callback + "('false')", null);
                }
            }

            private void callbackSpotResult(String callback, boolean result) {
                if (!result) {
                    wbContainerMain.evaluateJavascript("javascript:WebViewBigONEBridge." + callback + "('false')", null);
                }
            }

            private void callbackContractResult(String callback, boolean result) {
                if (!result) {
                    wbContainerMain.evaluateJavascript("javascript:WebViewBigONEBridge." + callback + "('false')", null);
                }
            }
        }, "BigONE");
        // Downloads started by the page go to onDataUrlDownload, which acts only on data: URLs.
        wbContainerMain.setDownloadListener((dataUrl, userAgent, contentDisposition, mimetype, contentLength)
                -> onDataUrlDownload(dataUrl, userAgent, contentDisposition, mimetype, contentLength));
        // The first load goes out directly with the extra headers, without the host check in
        // loadInView.
        wbContainerMain.loadUrl(webUrl, extraHeaders);
        // 微信分享结果广播接收器
        shareResultReceiver = new ShareResultReceiver();
        // The receiver listens for both chat-share result actions and answers pendingShareCallback
        // at most once.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_wechat_share_success");
        filter.addAction("action_wechat_share_failed");
        ExtensionsKt.registerReceiver(this, shareResultReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed first, then the share bitmaps are recycled, then the view is
        // destroyed after super.onDestroy.
        AppUtils.unregisterEventBus(this);
        ExtensionsKt.unregisterReceiver(this, shareResultReceiver);
        // 回收分享图片
        for (Bitmap bitmap : shareBitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        super.onDestroy();
        if (wbContainerMain != null) {
            // Child views are removed before destroy, and the field is then nulled;
            // sendDeviceInfo, sendUserToken and sendCurrency check for that null.
            wbContainerMain.removeAllViews();
            wbContainerMain.destroy();
            wbContainerMain = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same order as the back button. When there is no page history, the default handling
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hideShareLayout()) {
                return true;
            }
            if (wbContainerMain.canGoBack()) {
                // 接收到用户对返回键的按下操作，并且可以返回
                wbContainerMain.goBack(); // 返回上一个浏览页面
                return true; // 消费掉该事件
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, but onCreate has already read the extras, so the
        // loaded page does not change.
        setIntent(intent);
    }

    /**
     * Name of the page function waiting for a chat-share result. shareTimeline or shareSession
     * sets it, and whichever of onResume or ShareResultReceiver answers first clears it.
     */
    private String pendingShareCallback;

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the activity counts as success: the page gets true, and the callback is
        // cleared so the receiver will not answer it again.
        if (!TextUtils.isEmpty(pendingShareCallback)) {
            wbContainerMain.evaluateJavascript("javascript:WebViewBigONEBridge." + pendingShareCallback + "(true)", null);
            toastSuccess(R.string.str_share_success);
            pendingShareCallback = null;
        }
        // Shares started from the panel have no page callback here; they get only a toast, and
        // shareTarget is reset so the toast shows once.
        if (shareTarget.equals("wechatSession") || shareTarget.equals("wechatTimeline")) {
            toastSuccess(R.string.str_share_success);
            shareTarget = "";
        }
    }

    /**
     * Any action other than the success action, including the failure action, answers false.
     */
    private class ShareResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (pendingShareCallback != null) {
                if ("action_wechat_share_success".equals(intent.getAction())) {
                    wbContainerMain.evaluateJavascript("javascript:WebViewBigONEBridge." + pendingShareCallback + "(true)", null);
                    toastSuccess(R.string.str_share_success);
                } else {
                    wbContainerMain.evaluateJavascript("javascript:WebViewBigONEBridge." + pendingShareCallback + "(false)", null);
                    toastError(R.string.str_share_failed);
                }
                pendingShareCallback = null;
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onUserLoginEvent(UserLoginEvent event) {
        // pendingLoginUrl is set only by the page's login request, so a login started elsewhere
        // loads nothing here until the page has asked for one.
        if (!TextUtils.isEmpty(pendingLoginUrl)) {
            loadInView(pendingLoginUrl);
        }
    }

    /**
     * Created and registered at the end of onCreate and unregistered in onDestroy.
     */
    private ShareResultReceiver shareResultReceiver;
}
