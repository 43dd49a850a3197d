/*
 * Account screens share one shell: onCreate sets a common layout with a title and back icon, then
 * inflates the subclass's layout from getLayoutId into its content frame. Subclasses can run setup
 * in onPreCreate, before the shell exists. Views are looked up through a per-activity id cache.
 * The activity joins the event bus in onCreate and leaves it in onDestroy.
 */
package com.jaltano.ui.account

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import org.greenrobot.eventbus.Subscribe
import bigone.api.R.id as ViewIds
import app.util.AppUtils

abstract class AccountBaseActivity : BaseActivity() {

    protected lateinit var loadingDialog: LoadingDialog

    val cachedViews = mutableMapOf<Int, View>()

    // Looks a view up once and serves it from the cache afterwards.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> find(id: Int): T {
        // A view that is not found is not cached, so a later call searches again.
        var view = cachedViews[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                cachedViews[id] = view
            }
        }
        return view as T
    }

    fun setToolbarTitle(title: String) {
        find<TextView>(ViewIds.titleText).text = title
    }

    fun setTitleClickListener(listener: View.OnClickListener) {
        find<TextView>(ViewIds.titleText).setOnClickListener(listener)
    }

    @Subscribe
    fun onEvent(fake: String) {
    }

    protected open fun onPreCreate() {

    }

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onPreCreate()
        setContentView(R.layout.view_account_base)
        AppUtils.registerEventBus(this)
        loadingDialog = LoadingDialog(this)

        find<ImageView>(ViewIds.backIcon).setOnClickListener {
            finish()
        }
        // This must follow setContentView, which creates the content frame that the subclass
        // layout is attached to.
        layoutInflater.inflate(getLayoutId(), find<FrameLayout>(ViewIds.contentFrame), true)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppUtils.unregisterEventBus(this)
    }
}
