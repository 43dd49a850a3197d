/*
 * Adapts the callback-style asset-pair lookup to an RxJava SingleEmitter: failures become errors,
 * and each AssetPair is wrapped in a new MyAssetPair before it is emitted.
 */
package app.util;

import app.res.ApiException;
import app.res.Callback;

import com.jaltano.model.AssetPair;
import com.jaltano.model.MyAssetPair;

import io.reactivex.SingleEmitter;

class AssetPairCallback implements Callback<AssetPair> {
    private final SingleEmitter<MyAssetPair> emitter;

    AssetPairCallback(SingleEmitter<MyAssetPair> emitter) {
        this.emitter = emitter;
    }

    @Override public void onFailure(ApiException e) {
        ExtensionsKt.emitErrorIfActive(emitter, e);
    }

    @Override public void onSuccess(AssetPair assetPair) {
        ExtensionsKt.emitSuccessIfActive(emitter, new MyAssetPair(assetPair));
    }
}
