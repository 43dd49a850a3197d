/*
 * Hosts four grid pages (follow, market and two record views) under a tab bar, one fragment per
 * tab with the same index. Every tap, including the start-up choice made from the intent's "page"
 * extra, goes through onClick. onClick enforces login for the later tabs, updates the header and
 * the rank icon, and then shows the matching fragment while hiding the others. Fragments are added
 * with the tag "gridPage" plus their index, so an activity recreated by the system reuses the
 * instances it restored. A GridInfoChangedEvent from EventBus, registered for the activity's
 * lifetime, reloads the record fragments that are already added.
 */
package com.jaltano.ui.index

import org.jetbrains.anko.textResource
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.app.GridInfoChangedEvent
import com.jaltano.fragment.AbsFragment
import com.jaltano.view.DrawableTextView
import bigone.api.R.id as ViewIds
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.util.LoginNavigator
import app.util.AppUtils
import app.util.setGone
import app.util.setVisible

class GridGroupActivity: BaseActivity(), View.OnClickListener {

    /**
     * Order must match fragments, because a tab's index here also selects its fragment and decides
     * whether login is needed.
     */
    private val tabViews by lazy {
        listOf<DrawableTextView>(
            findViewById(ViewIds.gridTabFollow),
            findViewById(ViewIds.gridTabMarket),
            findViewById(ViewIds.gridTabRecord1),
            findViewById(ViewIds.gridTabRecord2)
        )
    }
    private val fragments by lazy {
        listOf<AbsFragment>(
            GridFollowFragment(),
            GridMarketFragment(),
            GridRecordFragment.newInstance(false),
            GridRecordFragment.newInstance(true)
        ).mapIndexed { i, f -> supportFragmentManager.findFragmentByTag("gridPage$i") as? AbsFragment ?: f }
    }

    private fun showFragment(position: Int) {
        val t = supportFragmentManager.beginTransaction()

        fragments.forEach {
            t.hide(it)
        }

        if (!fragments[position].isAdded()) {
            // The tag given here is the one the fragments lookup searches for, so the two must
            // stay in step.
            t.add(R.id.gridContainer, fragments[position], "gridPage$position")
        }
        t.show(fragments[position])
        t.commit()
    }

    private fun selectTabFromIntent() {
        // Falls back to the second tab when "page" is missing or out of range
        val page = intent?.getIntExtra("page", 1)?.let {
            if (it in 0 until tabViews.size) {
                it
            } else {
                1
            }
        } ?: 1

        // A record fragment for which isAdded() is true reloads here, because clicking an already
        // selected tab returns early and would not refresh it.
        val f = fragments[page]
        if (f.isAdded()) {
            (f as? GridRecordFragment)?.reload()
        }

        // The tap goes through onClick, so the login check applies: for a logged-out user and page
        // 2, the login screen opens and no tab changes.
        tabViews[page].callOnClick()
    }

    private fun setTabSelected(view: DrawableTextView, selected: Boolean) {
        view.setSelected(selected)
        // The selected tab's icon takes the blue theme color, and the others take the gray one.
        view.setDrawableTint(AppUtils.getThemeAttr(if (selected) R.attr.b1_blue else R.attr.b1_text_light_dark_gray))
    }

    /**
     * Only record fragments for which isAdded() is true reload; the others are skipped.
     */
    fun refreshRecords() {
        fragments.forEach {
            if (it.isAdded()) {
                (it as? GridRecordFragment)?.reload()
            }
        }
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }

        when {
            v == findViewById<ImageView?>(ViewIds.back) -> {
                finish()
            }
            v == findViewById<ImageView?>(ViewIds.gridRank) -> {
                // Opens GridRankActivity with no extras.
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, GridRankActivity::class.java, emptyArray())
            }
            tabViews.contains(v) -> {
                // Reselecting the current tab returns here, which is why selectTabFromIntent
                // reloads record fragments before clicking.
                if (v.isSelected) {
                    return
                }

                // Tabs after the second one need a logged-in user
                if (!AppUtils.isLoggedIn && tabViews.indexOf(v) > 1) {
                    LoginNavigator.toLogin(this)
                    return
                }

                // The follow tab shows the follow title, and every other tab shows the strategy
                // group title.
                findViewById<TextView>(ViewIds.gridGroupName).textResource = when (v) {
                    findViewById<DrawableTextView>(ViewIds.gridTabFollow) -> R.string.grid_follow
                    else -> R.string.grid_strategy_group
                }

                val rank = findViewById<ImageView>(ViewIds.gridRank)
                // The rank icon is visible only while the market tab is active.
                if (v == findViewById<DrawableTextView>(ViewIds.gridTabMarket)) {
                    rank.setVisible()
                } else {
                    rank.setGone()
                }

                tabViews.forEach {
                    setTabSelected(it, it == v)
                }

                showFragment(tabViews.indexOf(v))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grids)

        EventBus.getDefault().register(this)

        findViewById<ImageView>(ViewIds.back).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.gridRank).setOnClickListener(this)

        // Listeners must be set before selectTabFromIntent, since its callOnClick relies on them
        // to reach onClick.
        tabViews.forEach {
            it.setOnClickListener(this)
        }

        selectTabFromIntent()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the EventBus.getDefault().register(this) call in onCreate.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(e: GridInfoChangedEvent) {
        // Any grid info change reloads the record tabs for which isAdded() is true.
        refreshRecords()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Replacing the stored intent lets selectTabFromIntent read the new "page" extra instead
        // of the one that started the activity.
        setIntent(intent)
        selectTabFromIntent()
    }
}
