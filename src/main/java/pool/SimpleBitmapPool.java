package pool;

import android.graphics.Bitmap;

/**
 * A simple {@link BitmapPool} implementation that pools no Bitmaps.
 */
public class SimpleBitmapPool implements BitmapPool {

  @Override
  public void put(Bitmap bitmap) {
    // Recycles at once; the caller must not draw or read this bitmap afterwards.
    bitmap.recycle();
  }

  @Override
  public Bitmap get(int width, int height, Bitmap.Config config) {
    return Bitmap.createBitmap(width, height, config);
  }

  @Override
  public Bitmap getDirty(int width, int height, Bitmap.Config config) {
    // Every bitmap is newly created, so dirty and clean requests are the same.
    return get(width, height, config);
  }

  @Override
  public void trimMemory(int level) {
    // Do nothing.
  }

  @Override
  public void clearMemory() {
    // Do nothing.
  }
}
