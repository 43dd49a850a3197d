/*
 * Shows three tabs that switch between three GridFollowSubFragment children inside one container.
 * A tab's position in tabViews picks the child with the same position in subFragments. Clicking a
 * tab marks it selected, clears the other tabs, and then runs a child-fragment transaction that
 * shows only that child. When the view is created, the first tab is clicked, so the first child is
 * shown at once.
 */
package com.jaltano.ui.index

import android.os.Bundle
import android.view.View
import bigone.api.R
import com.jaltano.fragment.AbsFragment
import com.jaltano.ui.TabTextView
import bigone.api.R.id as ViewIds

class GridFollowFragment : AbsFragment() {

    /**
     * Order must match subFragments, because a tab's index in this list picks the sub fragment it
     * shows.
     * Looked up on each use, so a recreated view gets its own tabs and listeners.
     */
    private val tabViews get() = run {
        listOf<TabTextView>(
            requireView().findViewById(ViewIds.followTab1),
            requireView().findViewById(ViewIds.followTab2),
            requireView().findViewById(ViewIds.followTab3)
        )
    }

    /**
     * Children are built on first use and kept for the life of this fragment, across view
     * recreation; the pages 0, 1 and 2 pick each child's sort.
     */
    private val subFragments by lazy {
        listOf<GridFollowSubFragment>(
            GridFollowSubFragment.newInstance(0),
            GridFollowSubFragment.newInstance(1),
            GridFollowSubFragment.newInstance(2)
        )
    }

    private fun showSubFragment(position: Int) {
        val t = childFragmentManager.beginTransaction()

        subFragments.forEach {
            t.hide(it)
        }

        // A child is added to the container only the first time, and later selections just show it
        // again.
        if (!subFragments[position].isAdded()) {
            t.add(R.id.followContainer, subFragments[position])
        }
        t.show(subFragments[position])
        t.commit()
    }

    private fun selectTab(v: View) {
        // Clicking the tab already selected does nothing, so no transaction runs for it.
        if (v.isSelected) {
            return
        }

        tabViews.forEach { it.isSelected = it == v }

        showSubFragment(tabViews.indexOf(v))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tabViews.forEach {
            it.setOnClickListener(::selectTab)
        }

        tabViews[0].callOnClick()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_grid_follow
    }

}
