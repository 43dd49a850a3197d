package widget

import bigone.api.R
import com.chad.library.adapter.base.loadmore.LoadMoreView

/** The list footer: "Loading" while the next page loads, the error text when it failed, "no data" at the end. */
class FooterLoadMoreView : LoadMoreView() {
    override fun getLayoutId(): Int = R.layout.view_footer_load_more

    override fun getLoadingViewId(): Int = R.id.footerLoadingTv

    override fun getLoadFailViewId(): Int = R.id.footerLoadFailTv

    override fun getLoadEndViewId(): Int = R.id.footerLoadEndTv
}
