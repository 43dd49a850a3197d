/*
 * Holds process-wide client settings in one eagerly created instance reached only through static
 * getters and setters. Several getters share fields: getDomain and getAccessToken read the same
 * value, getContractDomain and getLanguage read the same value, and three interceptor getters
 * return one interceptor. The API clients are filled in lazily from library singletons on first
 * access. The timeout can be set once, and setToken also passes the new token to the websocket
 * clients.
 */
package app.res;

import android.text.TextUtils;

import com.jaltano.basefex.BFWS;
import com.jaltano.basefex.BaseFexApi;
import com.jaltano.internal.DebugLog;
import com.jaltano.otc.OTCApi;
import com.jaltano.otc.OTCApiClient;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;

public class AppConfig2 {
    private static final AppConfig2 instance = new AppConfig2();
    private String accessToken;
    private String token;
    private String sessionKey;
    private String appVersion;
    private String deviceName = "";
    private String language;
    private String userAgent;
    private String apiHost;
    private String deviceId;
    private boolean keepLogin;
    private Long timeout;
    private Interceptor headerInterceptor;
    private Interceptor cacheInterceptor;
    private Interceptor retryInterceptor;
    private BaseFexApi baseFexApi;
    private OTCApi otcApi;

    private AppConfig2() {
    }

    /**
     * The main API host. DomainHolder keeps it in the accessToken field, the OTC host in
     * appVersion and the contract host in language.
     */
    public static String getDomain() {
        return instance.accessToken;
    }

    /**
     * True only for a non-empty value; this is the same test as hasAccessToken, since both read
     * the accessToken field.
     */
    public static boolean hasDomain() {
        return hasAccessToken();
    }

    /**
     * Returns the language field, so setLanguage also changes the contract domain.
     */
    public static String getContractDomain() {
        return instance.language;
    }

    public static String getDeviceId() {
        return instance.deviceId;
    }

    public static String getDeviceID() {
        return getDeviceId();
    }

    public static void setDeviceId(String deviceId) {
        instance.deviceId = deviceId;
    }

    /**
     * Shares the retry interceptor with getOTCInterceptor and getRetryInterceptor.
     */
    public static Interceptor getBaseFexInterceptor() {
        return instance.retryInterceptor;
    }

    public static Interceptor getOTCInterceptor() {
        return instance.retryInterceptor;
    }

    public static OTCApi getApi() {
        return getOtcApi();
    }

    public static BaseFexApi instance() {
        return getBaseFexApi();
    }

    public static BaseFexApi api() {
        return getBaseFexApi();
    }

    public static String getUserAgent() {
        return instance.userAgent;
    }

    /**
     * Stores the library's singleton on the first call, and later calls return the stored client.
     */
    public static BaseFexApi getBaseFexApi() {
        if (instance.baseFexApi == null) {
            instance.baseFexApi = BaseFexApi.INSTANCE;
        }
        return instance.baseFexApi;
    }

    public static Interceptor getHeaderInterceptor() {
        return instance.headerInterceptor;
    }

    public static String getLanguage() {
        return instance.language;
    }

    public static String getApiHost() {
        return instance.apiHost;
    }

    public static String getAccessToken() {
        return instance.accessToken;
    }

    public static boolean isKeepLogin() {
        return instance.keepLogin;
    }

    public static OTCApi getOtcApi() {
        if (instance.otcApi == null) {
            instance.otcApi = OTCApiClient.INSTANCE;
        }
        return instance.otcApi;
    }

    public static String getAppVersion() {
        return instance.appVersion;
    }

    public static Interceptor getRetryInterceptor() {
        return instance.retryInterceptor;
    }

    public static String getDeviceName() {
        return instance.deviceName;
    }

    /**
     * Milliseconds; 15000 until setTimeout succeeds.
     */
    public static Long getTimeout() {
        return instance.timeout != null ? instance.timeout : 15000L;
    }

    public static String getToken() {
        return instance.token;
    }

    public static String getSessionKey() {
        return instance.sessionKey;
    }

    public static Interceptor getCacheInterceptor() {
        return instance.cacheInterceptor;
    }

    public static boolean hasAccessToken() {
        return !TextUtils.isEmpty(instance.accessToken);
    }

    public static void setUserAgent(String userAgent) {
        instance.userAgent = userAgent;
    }

    public static void setLanguage(String language) {
        instance.language = language;
    }

    public static void setApiHost(String apiHost) {
        instance.apiHost = apiHost;
    }

    public static void setAccessToken(String token) {
        instance.accessToken = token;
    }

    public static void setKeepLogin(boolean keepLogin) {
        instance.keepLogin = keepLogin;
    }

    public static void setAppVersion(String appVersion) {
        instance.appVersion = appVersion;
    }

    public static void setDeviceName(String deviceName) {
        instance.deviceName = deviceName;
    }

    /**
     * Only the first successful call counts; later calls just log a warning, even when their input
     * is invalid. The value is converted to milliseconds and must fit in an int. For example, 500
     * microseconds becomes 0 ms and is rejected as too small, while a timeout of 0 is accepted and
     * stored as 0.
     */
    public static void setTimeout(long timeout, TimeUnit unit) {
        if (instance.timeout != null) {
            DebugLog.warn("Jaltano", "Can't set timeout more than once.");
        } else if (timeout < 0L) {
            throw new IllegalArgumentException("timeout < 0");
        } else if (unit == null) {
            throw new NullPointerException("unit == null");
        } else {
            long millis = unit.toMillis(timeout);
            if (millis > Integer.MAX_VALUE) {
                throw new IllegalArgumentException("timeout too large.");
            } else if (millis == 0L && timeout > 0L) {
                throw new IllegalArgumentException("timeout too small.");
            } else {
                instance.timeout = millis;
            }
        }
    }

    public static void setSessionKey(String sessionKey) {
        instance.sessionKey = sessionKey;
    }
    /**
     * Stores the token first, then gives it to the websocket instance if one exists and to the
     * BFWS instance when there is one. Without a BFWS instance the token is set on the BFWS
     * companion, with null or empty stored as "".
     */
    public static void setToken(String token) {
        instance.token = token;
        if (JaltanoWebSocket.instance != null) {
            JaltanoWebSocket.instance.onTokenChanged(token);
        }

        if (BFWS.Companion.getMInstance() != null) {
            BFWS.Companion.getMInstance().setToken(token);
        } else {
            BFWS.Companion.setMToken(TextUtils.isEmpty(token) ? "" : token);
        }
    }

}
