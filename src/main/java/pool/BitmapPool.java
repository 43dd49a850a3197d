package pool;

import android.graphics.Bitmap;

/**
 * A pool for storing and reusing {@link Bitmap}s.
 */
public interface BitmapPool {
  /**
   * SimpleBitmapPool makes trim and clear no-ops and recycles every bitmap passed to put, so a
   * bitmap must not be used after put.
   */
  void trimMemory(int level);

  void clearMemory();

  /**
   * Puts the given {@link Bitmap} into the pool.
   */
  void put(Bitmap bitmap);

  /**
   * Returns a {@link Bitmap} matching the given parameters.
   *
   * @param width  The required width of the {@link Bitmap} in pixels.
   * @param height The required height of the {@link Bitmap} in pixels.
   * @param config The required {@link Bitmap.Config} of the {@link Bitmap}.
   */
  Bitmap get(int width, int height, Bitmap.Config config);

  /**
   * Variant of {@link #get(int, int, Bitmap.Config)} that may return a
   * {@link Bitmap} whose pixels have not been erased.
   *
   * @param width  The required width in pixels.
   * @param height The required height in pixels.
   * @param config The required {@link Bitmap.Config}.
   */
  Bitmap getDirty(int width, int height, Bitmap.Config config);
}
