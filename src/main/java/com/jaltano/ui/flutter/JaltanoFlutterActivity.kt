package com.jaltano.ui.flutter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.flutter.FlutterBridge
import io.flutter.embedding.engine.FlutterEngineCache

/**
 * Hosts a Flutter page: takes an engine from [FlutterBridge.createEngine], keeps it in the engine
 * cache under the id it returns while the screen lives. The route and account it opens ride in its
 * intent ([EXTRA_ROUTE], [EXTRA_ACCOUNT]); the engine is handed neither.
 */
class JaltanoFlutterActivity : AppCompatActivity() {

    private lateinit var engineId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this))
        engineId = FlutterBridge.createEngine(this).first
    }

    override fun onDestroy() {
        FlutterEngineCache.getInstance().get(engineId)?.destroy()
        FlutterEngineCache.getInstance().put(engineId, null)
        super.onDestroy()
    }

    companion object {
        const val EXTRA_ROUTE = "route"
        const val EXTRA_ACCOUNT = "account"
        const val ROUTE_ACCOUNT_DETAIL = "accountDetail"

        /** Opens the account history of the wallet tab or trading account named by [account]. */
        @JvmStatic
        fun openAccountDetail(activity: Activity, account: String) {
            activity.startActivity(
                Intent(activity, JaltanoFlutterActivity::class.java)
                    .putExtra(EXTRA_ROUTE, ROUTE_ACCOUNT_DETAIL)
                    .putExtra(EXTRA_ACCOUNT, account)
            )
        }
    }
}
