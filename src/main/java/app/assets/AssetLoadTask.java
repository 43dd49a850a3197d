package app.assets;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.threeten.bp.zone.TzdbZoneRulesProvider;
import org.threeten.bp.zone.ZoneRulesInitializer;
import org.threeten.bp.zone.ZoneRulesProvider;

final class AssetLoadTask extends ZoneRulesInitializer {
    private final Context context;
    private final String assetName;

    AssetLoadTask(Context context, String assetName) {
        this.context = context;
        this.assetName = assetName;
    }

    @Override
    protected void initializeProviders() {
        TzdbZoneRulesProvider bundle;
        InputStream stream = null;
        try {
            stream = context.getAssets().open(assetName);
            bundle = new TzdbZoneRulesProvider(stream);
        } catch (IOException e) {
            // A missing asset is fatal. The IOException becomes an unchecked error, so ZoneRulesProvider.registerProvider is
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
        // This runs after the stream is closed, so TzdbZoneRulesProvider must be done with the stream by the end of
        // its constructor.
        ZoneRulesProvider.registerProvider(bundle);
    }
}
