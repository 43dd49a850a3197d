package api;

import java.util.Locale;

import app.res.AppConfig2;
import okhttp3.Interceptor;

/**
 * The main API client's view of the process-wide settings held by AppConfig2: domain, timeout,
 * token, device id, user agent, extra interceptors and the debug flag.
 */
public class ApiConfig {
    public static boolean isDomainSet() {
        return AppConfig2.hasDomain();
    }

    public static String getDomain() {
        return AppConfig2.getDomain();
    }

    public static long getTimeout() {
        return AppConfig2.getTimeout();
    }

    public static String getToken() {
        return AppConfig2.getToken();
    }

    public static String getDeviceId() {
        return AppConfig2.getDeviceId();
    }

    public static String getUserAgent() {
        return AppConfig2.getUserAgent();
    }

    public static void setUserAgent(String userAgent) {
        AppConfig2.setUserAgent(userAgent);
    }

    /**
     * The app's language as a tag such as "zh-CN". LanguageUtils sets the default locale whenever
     * the language is applied.
     */
    public static String getLanguage() {
        return Locale.getDefault().toLanguageTag();
    }

    public static Interceptor getInterceptor() {
        return AppConfig2.getHeaderInterceptor();
    }

    public static Interceptor getUploadInterceptor() {
        return AppConfig2.getCacheInterceptor();
    }

    public static boolean isDebug() {
        return AppConfig2.isKeepLogin();
    }
}
