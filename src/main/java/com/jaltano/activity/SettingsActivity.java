/*
 * Settings screen where the user picks a language, a colour scheme and a fiat display currency,
 * opens notification and third-party binding screens, runs a network check, and logs out or
 * deletes the account. onCreate shows or hides rows according to login state and restores two
 * flags. The dialog handlers update the row labels and set either those flags or the selected fiat
 * entity. finish() reads that state and, if the fiat choice, language or domain changed, reopens
 * home refreshed, first asking the socket to reconnect when the domain changed. The flags survive
 * recreation through onSaveInstanceState, which matters because a language switch calls
 * recreate().
 */
package com.jaltano.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bigone.api.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jaltano.account.biz.LoginUser;
import com.jaltano.app.AppUpdate;
import com.jaltano.app.DomainChangeEvent;
import com.jaltano.app.FiatPrice;
import com.jaltano.app.push.TPushHelper;
import com.jaltano.basefex.BFWS;
import com.jaltano.dialog.LoadingDialog;
import com.jaltano.model.Customer;
import com.jaltano.model.FiatPriceEntity;
import com.jaltano.model.UpdateCustomer;
import com.jaltano.ui.account.Bind3rdPartyActivity;
import com.jaltano.ui.index.NotifySettingsActivity;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import api.ApiConfig;
import app.res.ApiException;
import app.res.Callback;

import app.util.ActivityLauncher;
import app.util.AppUtils;
import app.util.CommonUtils;
import app.util.DialogUtils;
import app.util.ErrorHandler;
import app.util.ExtensionsKt;
import app.util.LanguageUtils;

/**
 * The suppression covers the row labels built by joining a currency symbol, a space and a name.
 */
@SuppressLint("SetTextI18n")
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.del_account)
    View delAccount;

    @BindView(R.id.language)
    View language;

    @BindView(R.id.language_name)
    TextView languageNameTv;

    @BindView(R.id.settings_color)
    View colorLayout;
    @BindView(R.id.fiat_price)
    View vFiatPrice;

    @BindView(R.id.settings_color_value)
    TextView colorValue;

    @BindView(R.id.fiat_price_name)
    TextView tvFiatPrice;

    @BindView(R.id.exit)
    View exit;

    @BindView(R.id.notifications)
    View notifications;

    @BindView(R.id.diagnosis)
    View diagnosis;

    @BindView(R.id.bind3rd)
    View bind3rd;

    @BindView(R.id.back)
    ImageView back;

    /**
     * Fiat entity chosen on this screen. It is null when there is no user choice and
     * findDefaultFiatPriceEntity finds no match, and then finish() treats the fiat choice as
     * unchanged.
     */
    private FiatPriceEntity selectedFiatPriceEntity;
    private FiatPrice fiatPrice;

    /**
     * Each flag forces a home refresh in finish(). languageChanged is set by a real language
     * switch, hostChanged by onDomainChanged.
     */
    private boolean languageChanged = false;
    private boolean hostChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Binding must run before the listener wiring below, because the annotated fields are null
        // until it does.
        ButterKnife.bind(this);
        // Registration is what lets onDomainChanged receive events; onDestroy undoes it.
        AppUtils.registerEventBus(this);
        back.setOnClickListener(this);
        language.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        vFiatPrice.setOnClickListener(this);
        notifications.setOnClickListener(this);
        diagnosis.setOnClickListener(this);
        bind3rd.setOnClickListener(this);
        exit.setOnClickListener(this);
        delAccount.setOnClickListener(this);

        // Logged-in users get the notifications and logout rows, and only main accounts get the
        // third-party binding row. Logged-out users get none of the three.
        if (AppUtils.isLoggedIn()) {
            ExtensionsKt.setVisible(notifications);
            if (!AppUtils.isSubAccount()) {
                ExtensionsKt.setVisible(bind3rd);
            } else {
                ExtensionsKt.setGone(bind3rd);
            }
            ExtensionsKt.setVisible(exit);

            // The delete-account row is made visible only when the flag check passes and the
            // newest known version is positive and below the fixed bound. Otherwise its visibility
            // is left untouched.
            if (CommonUtils.isFlagDisabled() && AppUpdate.Companion.getNewestVersion() > 0 && AppUpdate.Companion.getNewestVersion() < 258) {
                ExtensionsKt.setVisible(delAccount);
            }
        } else {
            ExtensionsKt.setGone(notifications);
            ExtensionsKt.setGone(bind3rd);
            ExtensionsKt.setGone(exit);
        }

        //multiple languages
        if (LanguageUtils.hasMultipleLanguages(this)) {
            String name = LanguageUtils.getLanguages(this).get(LanguageUtils.getCurrentLanguage(this));
            languageNameTv.setText(name);
            ExtensionsKt.setVisible(language);
        }

        fiatPrice = FiatPrice.INSTANCE;
        // A stored user choice takes priority over a language-derived default. For example, with
        // no user choice and language "zh-TW", the default lookup searches for "zh-CN".
        if (fiatPrice.hasChangedByUser()) {
            selectedFiatPriceEntity = fiatPrice.getCurrentFiatPriceEntity();
        } else {
            selectedFiatPriceEntity = findDefaultFiatPriceEntity();
        }
        if (selectedFiatPriceEntity != null)
            tvFiatPrice.setText(selectedFiatPriceEntity.getCurrencySymbol() + " " + selectedFiatPriceEntity.getName());

        // After recreate() following a language switch, languageChanged comes back true here, so
        // leaving the recreated screen still refreshes home.
        if (savedInstanceState != null) {
            languageChanged = savedInstanceState.getBoolean("language_changed");
            hostChanged = savedInstanceState.getBoolean("host_changed");
        }
        // The label follows the stored colour-reversed setting.
        colorValue.setText(AppUtils.isColorReversed() ? R.string.set_color_reverse : R.string.set_color_def);
    }

    @Override
    protected void onDestroy() {
        AppUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    /**
     * The line (domain) changed while this screen was open, e.g. to the fastest one after a
     * network change: leaving the screen reconnects the socket and reopens home.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onDomainChanged(DomainChangeEvent event) {
        hostChanged = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("language_changed", languageChanged);
        outState.putBoolean("host_changed", hostChanged);
    }

    @Override
    public void finish() {
        super.finish();

        //Check if we need to update market or to reload activities
        if (hasFiatPriceChanged() || languageChanged || hostChanged) {
            if (hostChanged) {
                // The reconnect is requested only for a domain change, and before home is
                // reopened.
                BFWS.Companion.getInstance(getApplication()).requestReconnect();
            }
            ActivityLauncher.openHomeRefreshed(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Every clickable row registered in onCreate is routed here by view id.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.notifications:
                startActivity(new Intent(SettingsActivity.this, NotifySettingsActivity.class));
                break;

            case R.id.del_account:
                // Deletion waits for confirmation. The cancel button gets a null listener, and the
                // confirm button runs onDeleteAccountConfirmed.
                DialogUtils.showConfirmDialog(
                        this,
                        getString(R.string.str_del_account),
                        getString(R.string.del_account_tip),
                        getString(R.string.str_close), null,
                        getString(R.string.del_account_confirm),
                        this::onDeleteAccountConfirmed);
                break;

            case R.id.bind3rd:
                startActivity(new Intent(SettingsActivity.this, Bind3rdPartyActivity.class));
                break;

            case R.id.exit:
                // Same confirmation pattern as deletion. Confirming runs onLogoutConfirmed.
                DialogUtils.showConfirmDialog(
                        this,
                        getString(R.string.str_logout),
                        getString(R.string.str_logout_desc),
                        getString(R.string.str_no), null,
                        getString(R.string.str_yes),
                        this::onLogoutConfirmed);
                break;

            case R.id.diagnosis:
                runSpeedTest();
                break;

            case R.id.language:
                showLanguageDialog();
                break;

            case R.id.settings_color:
                showColorDialog();
                break;

            case R.id.fiat_price:
                showFiatPriceDialog();
                break;

            default:
                //Nothing to do here
                break;
        }
    }

    /**
     * Confirming logout runs the same deleteAccount sequence as deletion: a data-manager logout,
     * then a local performLogout.
     */
    private void onLogoutConfirmed(View v) {
        deleteAccount();
    }

    private void onDeleteAccountConfirmed(View v) {
        deleteAccount();
    }

    /**
     * Reached when the logout call throws. The error is shown and no local logout happens.
     */
    private void onDeleteAccountError(Throwable error) throws Exception {
        ErrorHandler.showError(error, SettingsActivity.this);
    }

    /**
     * Runs only after the data-manager logout has returned and the placeholder value was emitted.
     */
    private void onDeleteAccountSuccess(Object data) throws Exception {
        LoginUser.performLogout(SettingsActivity.this, false);
    }

    /**
     * The logout call runs inside a Single, which is wrapped by toObservableIo and attachLoading
     * so the loading dialog goes with it. The subscription is handed to addDisposable. If logout()
     * throws, Single.create passes the exception to the error consumer, so success is emitted only
     * after a normal return.
     */
    private void deleteAccount() {
        LoadingDialog loading = new LoadingDialog(SettingsActivity.this);

        addDisposable(ExtensionsKt.attachLoading(ExtensionsKt.toObservableIo(
                Single.<Object>create(e -> {
                    AppUtils.getDataManager().logout();
                    ExtensionsKt.emitSuccessIfActive(e, "suc");
                })
        ), loading).subscribe(data -> SettingsActivity.this.onDeleteAccountSuccess(data), error -> SettingsActivity.this.onDeleteAccountError(error)));
    }

    /**
     * The check marks mirror the current setting. Picking an option stores it and dismisses the
     * sheet. The dismiss listener refreshes the row label on every exit path, including the close
     * button.
     */
    private void showColorDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View sheetView = ExtensionsKt.inflateLayout(this, R.layout.dialog_color_setting);

        ImageView def = sheetView.findViewById(R.id.color_def_check);
        ImageView reverse = sheetView.findViewById(R.id.color_reverse_check);

        def.setSelected(!AppUtils.isColorReversed());
        reverse.setSelected(AppUtils.isColorReversed());

        sheetView.findViewById(R.id.color_close).setOnClickListener(v -> {
            dialog.dismiss();
        });
        sheetView.findViewById(R.id.color_def).setOnClickListener(v -> {
            AppUtils.setColorReversed(false);
            dialog.dismiss();
        });
        sheetView.findViewById(R.id.color_reverse).setOnClickListener(v -> {
            AppUtils.setColorReversed(true);
            dialog.dismiss();
        });
        dialog.setOnDismissListener(d -> {
            colorValue.setText(AppUtils.isColorReversed() ? R.string.set_color_reverse : R.string.set_color_def);
        });

        dialog.setContentView(sheetView);
        dialog.show();
    }

    /**
     * Builds one TextView per entity in list order, and an empty list leaves only the cancel
     * button. Each view's tag holds its entity so the click handler can read it back.
     */
    private void showFiatPriceDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View sheetView = ExtensionsKt.inflateLayout(this, R.layout.dialog_settings_switcher);
        List<FiatPriceEntity> fiatPriceEntityList = fiatPrice.getFiatPriceEntityList();
        TextView title = sheetView.findViewById(R.id.title);
        title.setText(R.string.str_fiat_price_setting);
        ViewGroup listView = sheetView.findViewById(R.id.list_container);

        for (int i = 0; i < fiatPriceEntityList.size(); i++) {
            FiatPriceEntity fiatPriceEntity = fiatPriceEntityList.get(i);
            TextView v = new TextView(this);
            v.setTag(fiatPriceEntity);
            v.setPadding(0, AppUtils.dpToPxInt(16), 0, AppUtils.dpToPxInt(16));
            v.setTextColor(AppUtils.getThemeAttr(R.attr.b1_text_white_or_black));
            v.setText(fiatPriceEntity.getCurrencySymbol() + " " + fiatPriceEntity.getName());
            v.setOnClickListener(f -> {
                FiatPriceEntity c = (FiatPriceEntity) f.getTag();
                tvFiatPrice.setText(c.getCurrencySymbol() + " " + c.getName());
                // The id is saved locally and selectedFiatPriceEntity updated right away.
                // FiatPrice's current entity is replaced only later, by hasFiatPriceChanged in
                // finish().
                fiatPrice.saveFiatPriceEntityIdToLocal(c.getId());
                selectedFiatPriceEntity = c;
                dialog.dismiss();
            });
            listView.addView(v);
        }

        sheetView.findViewById(R.id.cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.setContentView(sheetView);
        dialog.show();
    }

    /**
     * Language codes are sorted with String.compareTo before the rows are built. For example,
     * "zh-CN", "en", "ko" become "en", "ko", "zh-CN", and each row shows the mapped display name.
     */
    private void showLanguageDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View sheetView = ExtensionsKt.inflateLayout(this, R.layout.dialog_settings_switcher);

        TextView title = sheetView.findViewById(R.id.title);
        title.setText(R.string.str_language);

        Map<String, String> languages = LanguageUtils.getLanguages(this);
        List<String> languageCodes = new ArrayList<>(languages.keySet());
        Collections.sort(languageCodes, String::compareTo);

        ViewGroup listView = sheetView.findViewById(R.id.list_container);

        for (int i = 0; i < languageCodes.size(); i++) {
            String code = languageCodes.get(i);
            TextView v = new TextView(this);
            v.setTag(code);
            v.setPadding(0, AppUtils.dpToPxInt(16), 0, AppUtils.dpToPxInt(16));
            v.setTextColor(AppUtils.getThemeAttr(R.attr.b1_text_white_or_black));
            v.setText(languages.get(code));
            v.setOnClickListener(f -> {
                // Choosing the current language only dismisses the sheet. A new code is stored,
                // sent to the server, applied to the user agent and to push tags, and flagged.
                // recreate() comes last so the flag is set before onSaveInstanceState carries it
                // over.
                if (!f.getTag().equals(LanguageUtils.getCurrentLanguage(this))) {
                    String newLanguage = (String) f.getTag();
                    LanguageUtils.setLanguage(this, newLanguage);
                    updateCustomerLanguage();
                    ApiConfig.setUserAgent(newLanguage);
                    TPushHelper.INSTANCE.setTag();
                    dialog.dismiss();
                    languageChanged = true;
                    recreate();
                } else {
                    dialog.dismiss();
                }
            });
            listView.addView(v);
        }

        sheetView.findViewById(R.id.cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.setContentView(sheetView);
        // Once shown, the sheet is forced to the expanded state unless it is already expanded.
        dialog.setOnShowListener(d -> {
            BottomSheetBehavior<FrameLayout> behavior = dialog.getBehavior();
            if (behavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        dialog.show();
    }

    /**
     * Best-effort server update of the stored language. It is skipped when logged out, and both
     * success and failure are ignored.
     */
    private void updateCustomerLanguage() {
        if (!AppUtils.isLoggedIn()) {
            return;
        }

        AppUtils.getDataManager().updateCustomer(new UpdateCustomer(null, LanguageUtils.getCurrentLanguage(this)), new Callback<Customer>() {
            @Override
            public void onSuccess(Customer customer) {
                //Nothing to do
            }

            @Override
            public void onFailure(ApiException e) {
                //Nothing to do
            }
        });
    }

    /**
     * Compares by id only. For example, if the selected id is 3 and FiatPrice's current id is 1,
     * it writes entity 3 into FiatPrice and returns true. A second call would then return false.
     */
    private boolean hasFiatPriceChanged() {
        if (selectedFiatPriceEntity == null) {
            return false;
        }
        if (selectedFiatPriceEntity.getId() != fiatPrice.getCurrentFiatPriceEntity().getId()) {
            fiatPrice.setCurrentFiatPriceEntity(selectedFiatPriceEntity);
            return true;
        }
        return false;
    }

    /**
     * The language-code match is case-sensitive, but the zh-TW remap is not. Failing a language
     * match, the first entity named exactly "USD" is returned, and failing that, null.
     */
    private FiatPriceEntity findDefaultFiatPriceEntity() {
        String currentLanguage = LanguageUtils.getCurrentLanguage(this);
        if (currentLanguage.equalsIgnoreCase("zh-TW"))
            currentLanguage = "zh-CN";
        for (FiatPriceEntity entity : fiatPrice.getFiatPriceEntityList()) {
            if (entity.getLanguageCode().equals(currentLanguage)) {
                return entity;
            }
        }
        for (FiatPriceEntity entity : fiatPrice.getFiatPriceEntityList()) {
            if (entity.getName().equals("USD")) {
                return entity;
            }
        }
        return null;
    }


    /**
     * Fetches IP info inside a Single and stores its IP with setCurrentKey. The speed-test page
     * opens only after that succeeds, and an exception goes to onSpeedTestError.
     */
    private void runSpeedTest() {
        LoadingDialog loading = new LoadingDialog(SettingsActivity.this);

        addDisposable(ExtensionsKt.attachLoading(
                ExtensionsKt.toObservableIo(
                        Single.<Object>create(e -> {
                            AppUtils.setCurrentKey(AppUtils.getDataManager().getIpInfo().getIp());
                            ExtensionsKt.emitSuccessIfActive(e, "suc");
                        }
                        )
                ), loading).subscribe(data -> SettingsActivity.this.openSpeedTestPage(data), error -> SettingsActivity.this.onSpeedTestError(error)));
    }

    /**
     * The emitted value is ignored; a fixed web address is opened through ActivityLauncher.
     */
    private void openSpeedTestPage(Object o) throws Exception {
        ActivityLauncher.openUrl(SettingsActivity.this, "https://speedtest.example/html/h5/appSpeedTest/index.html?ver=9");
    }

    private void onSpeedTestError(Throwable error) throws Exception {
        ErrorHandler.showError(error, SettingsActivity.this);
    }
}
