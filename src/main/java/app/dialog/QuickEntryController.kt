/*
 * Builds a fixed grid of ten quick-entry slots in two rows of five and fills them from server
 * entries. A local "more" entry is always appended, and tapping it opens AllEntriesActivity. The
 * constructor inflates every slot once and keeps its views in items, so bindEntries only rebinds
 * those views and can be called repeatedly. Unused slots are made invisible rather than gone, so
 * the filled slots keep their equal widths.
 */
package app.dialog

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import bigone.api.R

import com.jaltano.activity.BaseActivity
import com.jaltano.model.IndexTopAssetPair
import com.jaltano.ui.index.AllEntriesActivity

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.startActivity

import bigone.api.R.id as ViewIds

import app.util.ShadowUtils
import app.util.AppUtils.dpToPxRawOf
import app.util.AppUtils.getStringRes
import app.util.inflateLayout
import app.util.AppUtils.isLightTheme
import app.util.loadImage
import app.util.AppUtils.resolveThemeAttr
import app.util.setGone
import app.util.setInvisible
import app.util.setVisible

class QuickEntryController(private val activity: BaseActivity, private val mQuickEntryLayout: View) {

    private val maxEntries = 10
    /**
     * With maxEntries 10 this is 5. Indices 0–4 go into container1 and indices 5–9 into
     * container2.
     */
    private val rowSize = maxEntries / 2
    private val container1: ViewGroup = mQuickEntryLayout.findViewById(R.id.quickEntryContainer1)
    private val container2: ViewGroup = mQuickEntryLayout.findViewById(R.id.quickEntryContainer2)

    private val items = ArrayList<QuickEntryHolder>()

    /**
     * Caches each slot's views so rebinding never calls findViewById again.
     */
    private class QuickEntryHolder(val view: View, val imageView: ImageView, val badgeView: ImageView, val titleTv: TextView)

    init {
        for (index in 0 until maxEntries) {
            val child = inflateLayout(activity,R.layout.row_index_quick_entry_item)
            val icon = child.findViewById<ImageView>(ViewIds.imageView)
            val badge = child.findViewById<ImageView>(ViewIds.badgeIv)
            val title = child.findViewById<TextView>(ViewIds.titleTv)
            items.add(QuickEntryHolder(child, icon, badge, title))
            if (index < rowSize) {
                // Weight 1 makes the five slots in a row share its width equally.
                container1.addView(child, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            } else {
                container2.addView(child, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
        }
        ShadowUtils.setShadow(mQuickEntryLayout, resolveThemeAttr(activity, R.attr.b1_index_button_bg), dpToPxRawOf(6), Color.parseColor("#0F000000"), dpToPxRawOf(6), 0f, dpToPxRawOf(2))
    }

    fun bindEntries(entries: List<IndexTopAssetPair.ConfigsBean.QuickEntriesBean>?) {
        // Keeps at most nine server entries so the appended "more" entry fits in the tenth slot.
        // For example, 12 entries become 9 + more = 10.
        val take = entries?.take(maxEntries-1)
        val displayList = take?.toMutableList()
        // Only a null list skips this block. An empty non-null list still yields a single "more"
        // slot.
        displayList?.apply {
            val extIcon = IndexTopAssetPair.ConfigsBean.QuickEntriesBean()
            extIcon.title = getStringRes( R.string.str_share_more)
            extIcon.localIcon =  if (isLightTheme)R.drawable.ic_qe_more_l else R.drawable.ic_qe_more
            add(extIcon)
        }

        // A null entries argument hides the whole quick-entry area.
        if (displayList == null || displayList.isEmpty()) {
            mQuickEntryLayout.setGone()
        } else {
            mQuickEntryLayout.setVisible()
            container1.setVisible()
            // The second row appears only past five items. For example, 3 entries + more = 4 items
            // use the first row only, while 5 + more = 6 items show both rows.
            if (displayList.size > rowSize) {
                container2.setVisible()
            } else {
                container2.setGone()
            }
            // The loop walks all ten holders, not the list. This hides slots left over from an
            // earlier, longer bind.
            for ((index, item) in items.withIndex()) {
                if (index < displayList.size) {
                    val entity = displayList[index]
                    // A remote iconUrl takes priority. The local icon is used only when the URL is
                    // blank and localIcon is a positive resource id.
                    if (!entity.iconUrl.isNullOrBlank()){
                        item.imageView.loadImage(entity.iconUrl)
                    }else{
                        if (entity.localIcon > 0) {
                            item.imageView.imageResource = entity.localIcon
                        }
                    }
                    item.badgeView.loadImage(entity.badgeUrl)
                    // The title is trimmed, and a null title sets null text.
                    item.titleTv.text = entity.title?.trim()?.toString()
                    item.view.setOnClickListener {
                        // the last entry is the appended "more" item
                        if (index == displayList.lastIndex) {
                            activity.startActivity<AllEntriesActivity>()
                        } else {
                            DeepLinkHandler.handleQuickEntry(activity, entity)
                        }
                    }
                    item.view.setVisible()
                } else {
                    item.view.setInvisible()
                }
            }
        }
    }
}
