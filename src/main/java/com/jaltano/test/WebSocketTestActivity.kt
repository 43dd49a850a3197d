/*
 * Test screen whose unsubscribe button disposes the stored RxJava subscription; the safe call
 * makes the click do nothing while it is null.
 */
package com.jaltano.test

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import bigone.api.R
import butterknife.ButterKnife
import butterknife.OnClick
import io.reactivex.disposables.Disposable

class WebSocketTestActivity : AppCompatActivity() {
    private var subscription: Disposable? = null

    @OnClick(R.id.vUnsubscribe6)
    fun onClickUnsubscribe6() {
        subscription?.dispose()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_websocket_test)

        // Must follow setContentView, or ButterKnife cannot find vUnsubscribe6 to attach
        // onClickUnsubscribe6.
        ButterKnife.bind(this)
    }
}
