/*
 * Static configuration; call init before constructing CardDetector, otherwise an empty appId or
 * appSecret leaves it without a model.
 */
package detector;

import android.content.Context;

public class SdkConfig {
    public static String appId;
    public static String appSecret;
    public static Context appContext;
    public static String sdkVersion = "6.2.1";

    /**
     * 初始化配置
     */
    public static void init(Context context, String appId, String appSecret){
        appContext = context;
        SdkConfig.appId = appId;
        SdkConfig.appSecret = appSecret;
    }
}
