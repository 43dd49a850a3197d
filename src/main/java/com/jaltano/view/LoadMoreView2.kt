package com.jaltano.view

import bigone.api.R
import com.chad.library.adapter.base.loadmore.LoadMoreView

/**
 * The list footer: a spinner while the next page loads, a failure text, and an end text.
 */
class LoadMoreView2 : LoadMoreView() {
    override fun getLayoutId(): Int = R.layout.view_load_more

    override fun getLoadingViewId(): Int = R.id.loadMoreLoading

    override fun getLoadFailViewId(): Int = R.id.loadMoreFail

    override fun getLoadEndViewId(): Int = R.id.loadMoreEnd
}
