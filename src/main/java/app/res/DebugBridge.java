/*
 * The static initializer checks once for the debug class, and when it is absent every method
 * returns at once. Otherwise each call looks the class up again and invokes a static no-argument
 * method by name. Any reflective failure is caught and gives false or no action, including a
 * missing method or a null or non-boolean result hitting the unboxing cast.
 */
package app.res;

/**
 * com.jaltano.Debug 的桥接。
 * 用 try/catch 反射调用，该类不存在时返回默认值。
 */
public class DebugBridge {
    private static boolean debugAvailable = true;

    static {
        try {
            Class.forName("com.jaltano.Debug");
        } catch (ClassNotFoundException e) {
            debugAvailable = false;
        }
    }

    public static void initDebug() {
        if (!debugAvailable) return;
        try {
            Class<?> cls = Class.forName("com.jaltano.Debug");
            cls.getDeclaredMethod("init").invoke(null);
        } catch (Exception ignored) {
        }
    }

    public static boolean isOkLogEnabled() {
        if (!debugAvailable) return false;
        try {
            Class<?> cls = Class.forName("com.jaltano.Debug");
            return (boolean) cls.getDeclaredMethod("okLogEnabled").invoke(null);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isKeepLogin() {
        if (!debugAvailable) return false;
        try {
            Class<?> cls = Class.forName("com.jaltano.Debug");
            return (boolean) cls.getDeclaredMethod("isKeepLogin").invoke(null);
        } catch (Exception e) {
            return false;
        }
    }
}
