/*
 * Process-wide singleton holding one Bitmap for ThemeScreenActivity. The Intent it starts carries
 * no extras, so the bitmap is shared only through getBitmap.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.jaltano.activity.ThemeScreenActivity;

public class ThemeBitmapHolder {

    private static ThemeBitmapHolder instance;

    private Bitmap bitmap = null;

    private ThemeBitmapHolder() {
    }

    public static ThemeBitmapHolder getInstance() {
        if (instance == null) {
            synchronized (ThemeBitmapHolder.class) {
                if (instance == null) {
                    instance = new ThemeBitmapHolder();
                }
            }
        }

        return instance;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * The field is not cleared, so getBitmap can still return the bitmap after it has been
     * recycled.
     */
    public void recycle() {
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
    }

    /**
     * Recycles the previously held bitmap before storing the new one, so callers must not keep
     * using the old bitmap.
     */
    public void showThemeScreen(Activity activity, Bitmap bitmap) {
        recycle();
        this.bitmap = bitmap;
        activity.startActivity(new Intent(activity, ThemeScreenActivity.class));
    }
}
