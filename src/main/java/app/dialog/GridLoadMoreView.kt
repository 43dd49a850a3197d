/*
 * Supplies a load-more footer whose loading, failed and ended states all point at the same single
 * text view, gridMoreTv, in view_grid_more.
 */
package app.dialog

import bigone.api.R

import com.chad.library.adapter.base.loadmore.LoadMoreView

class GridLoadMoreView: LoadMoreView() {
    override fun getLayoutId(): Int = R.layout.view_grid_more

    override fun getLoadingViewId(): Int = R.id.gridMoreTv

    override fun getLoadFailViewId(): Int = R.id.gridMoreTv

    override fun getLoadEndViewId(): Int = R.id.gridMoreTv
}
