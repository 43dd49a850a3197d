/*
 * Picks the app language, keeps it in process-wide static caches, and applies it to Contexts. The
 * broker value read from app_config.json selects which pair of language resource arrays builds the
 * code-to-name map. getCurrentLanguage resolves a saved preference or the system locale against
 * that map, and wrapContext turns the result into a Locale-configured Context. setLanguage stores
 * a new choice, overwrites the cache and re-wraps the application context.
 */
package app.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import bigone.api.R;

import com.google.gson.Gson;
import com.jaltano.app.AppConfig;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LanguageUtils {

    /**
     * The three statics are filled lazily on first use and are not cleared by anything here except
     * setLanguage for currentLanguage.
     */
    private static String currentLanguage;
    private static Map<String, String> languageNames;
    /**
     * An empty broker means "not loaded yet". If reading the asset fails it stays empty, so the
     * next call tries again, and the language arrays fall back to the non-bigone set meanwhile.
     */
    private static String broker = "";

    /**
     * Also replaces the JVM default Locale, which isChinese reads later. API 24 and above get a
     * new configuration Context; older versions update the given Context's resources in place and
     * return it.
     */
    public static Context wrapContext(Context context) {
        Locale locale = toLocale(getCurrentLanguage(context));
        Locale.setDefault(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createLocaleContext(context, locale);
        }
        return updateLegacyLocale(context, locale);
    }

    private static String getBroker(Context context) {
        if (TextUtils.isEmpty(broker)) {
            try {
                Reader reader;
                InputStream in = context.getAssets().open("app_config.json");
                reader = new InputStreamReader(in);
                AppConfig.Config c = new Gson().fromJson(reader, AppConfig.Config.class);
                in.close();
                broker = c.getBroker();
            } catch (Exception e) {
            }
        }
        return broker;
    }

    public static String getCurrentLanguage(Context context) {
        if (currentLanguage == null) {
            SharedPreferences prefs = context.getSharedPreferences("language",
                    Context.MODE_PRIVATE);
            String language = prefs.getString("language", "");
            Map<String, String> languages = getLanguages(context);
            // A saved value is trusted only if it is still in the current language map; otherwise
            // the system's first locale decides.
            if (language.isEmpty() || !languages.containsKey(language)) {
                boolean countryFound = false;
                String languageFound = "";
                Locale systemLocale = androidx.core.os.ConfigurationCompat
                        .getLocales(Resources.getSystem().getConfiguration())
                        .get(0);
                Set<String> langCodes = languages.keySet();
                // A language-only match is overwritten by later language-only matches until a
                // match with the same country locks it in. Example: system zh-TW with zh-CN and
                // zh-TW listed picks zh-TW whatever the iteration order.
                for (String lang : langCodes) {
                    Locale locale = toLocale(lang);
                    if (systemLocale.getLanguage().equals(locale.getLanguage())) {

                        if(!countryFound) {
                            languageFound = lang;
                        }

                        if (systemLocale.getCountry().equals(locale.getCountry())) {
                            languageFound = lang;
                            countryFound = true;
                        }
                    }

                }
                language = languageFound;
            }
            // When no listed language matched, languageFound is still empty and en-US is used.
            if (languages.containsKey(language)) {
                currentLanguage = language;
            } else {
                currentLanguage = "en-US";
            }
        }
        return currentLanguage;
    }

    public static Map<String, String> getLanguages(Context context) {
        if (languageNames == null) {
            String broker = getBroker(context);
            CharSequence[] langNames = context.getResources().getTextArray(broker.equals("bigone") ? R.array.language_array_bigone : R.array.language_array_dubai);
            CharSequence[] langCodes = context.getResources().getTextArray(broker.equals("bigone") ? R.array.language_id_array_bigone : R.array.language_id_array_dubai);
            languageNames = new HashMap<>();
            // Codes and names are paired by index; codes beyond the length of the name array are
            // dropped.
            for (int i = 0; i < langCodes.length; i++) {
                if (i < langNames.length) {
                    languageNames.put(langCodes[i].toString(), langNames[i].toString());
                }
            }
        }
        return languageNames;
    }

    private static Locale toLocale(String lang) {
        String[] items = lang.split("-");
        // Only the first two dash-separated parts are used. "en-US" becomes Locale("en","US"),
        // "ja" becomes Locale("ja"), and any "id-XX" becomes Locale("in") with no country, the
        // code Java's Locale uses for Indonesian.
        return items.length > 1 ? (items[0].equals("id") ? new Locale("in") : new Locale(items[0], items[1])) : new Locale(lang);
    }

    /**
     * Reads the names array directly each time instead of using the cached map.
     */
    public static boolean hasMultipleLanguages(Context context) {
        String broker = getBroker(context);
        CharSequence[] langNames = context.getResources().getTextArray(broker.equals("bigone") ? R.array.language_array_bigone : R.array.language_array_dubai);
        return langNames.length > 1;
    }

    /**
     * Checks the default Locale, which reflects the last wrapContext call.
     */
    public static boolean isChinese() {
        return Locale.getDefault().getLanguage().equals(new Locale("zh").getLanguage());
    }

    /**
     * The preference and the cache are updated before any wrapping, so they keep the new value
     * even if the re-wrap throws and the exception is ignored.
     */
    public static void setLanguage(Context context, String language) {

        SharedPreferences prefs = context.getSharedPreferences("language", Context.MODE_PRIVATE);
        prefs.edit().putString("language", language).apply();
        currentLanguage = language;
        // Apply the locale again if the first attempt did not take effect
        try {
            AppUtils.setAppContext(wrapContext(AppUtils.getAppContext()));
            // Underscores become dashes so that a locale string such as "en_US" compares equal,
            // ignoring case, to a code such as "en-US".
            String cur = AppUtils.getAppContext().getResources().getConfiguration().locale.toString().replace("_", "-");
            if (!language.equalsIgnoreCase(cur)) {
                LogUtils.logError("Language: try setting language to -"+language+"- failed, cur = "+cur+", set again");
                AppUtils.setAppContext(wrapContext(AppUtils.getAppContext()));
            }
        } catch (Exception e) {

        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context createLocaleContext(Context context, Locale locale) {
        Configuration configuration = context.getResources()
                .getConfiguration();
        configuration.setLocale(locale);
        // Font scale is forced to 1.0 on both API paths, so the system font-size setting does not
        // enlarge the app's text.
        configuration.fontScale = 1.0f;
        return context.createConfigurationContext(configuration);
    }

    private static Context updateLegacyLocale(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        configuration.fontScale = 1.0f;
        resources.updateConfiguration(configuration,
                resources.getDisplayMetrics());
        return context;
    }
}
