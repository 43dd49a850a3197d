package pool;

import android.graphics.Bitmap;

/**
 * Represents a strategy for associating Bitmaps with keys and pooling and retrieving them.
 */
interface SizeStrategy {

    /**
     * Adds the given bitmap to the pool.
     */
    void put(Bitmap bitmap);

    /**
     * Returns a Bitmap that matches the given configuration.
     *
     * @param width  The width in pixels of the desired Bitmap.
     * @param height The height in pixels of the desired Bitmap.
     * @param config The configuration of the desired Bitmap.
     */
    Bitmap get(int width, int height, Bitmap.Config config);

    /**
     * Removes a Bitmap from the pool, or returns null if no Bitmap has been added.
     */
    Bitmap removeLast();

    /**
     * Returns a loggable string for the given Bitmap.
     */
    String getKeyForBitmap(Bitmap bitmap);

    /**
     * Returns a loggable string for the given dimensions and config.
     */
    String getKey(int width, int height, Bitmap.Config config);

    /**
     * Returns the in memory size in bytes of the given Bitmap.
     */
    int getSize(Bitmap bitmap);
}
