package app.assets;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import xn.c_2;
import xn.h_2;
import xn.i_2;

final class AssetLoadTask extends h_2 {
    private final Context context;
    private final String assetName;

    AssetLoadTask(Context context, String assetName) {
        this.context = context;
        this.assetName = assetName;
    }

    @Override
    protected void b() {
        c_2 bundle;
        InputStream stream = null;
        try {
            stream = context.getAssets().open(assetName);
            bundle = new c_2(stream);
        } catch (IOException e) {
            // A missing asset is fatal. The IOException becomes an unchecked error, so i_2.e is
            // never reached.
            throw new IllegalStateException(assetName + " missing from assets", e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
        // This runs after the stream is closed, so c_2 must be done with the stream by the end of
        // its constructor.
        i_2.e(bundle);
    }
}
