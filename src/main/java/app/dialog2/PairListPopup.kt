/*
 * Shows a per-pair action menu (favourite toggle, price alerts, move to top) as a transparent
 * full-screen popup placed next to an anchor view. The constructor inflates the layout, wires the
 * actions and runs updateState once to hide rows that don't apply. showAt then measures the anchor
 * and sizes one of two spacer views so the menu sits just below the anchor, or just above it when
 * space runs short. Any action, or a tap on the empty background, dismisses the popup.
 */
package app.dialog2

import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.topPadding
import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import bigone.api.R
import com.jaltano.app.AppSettingsManager
import com.jaltano.model.MyAssetPair
import app.shell.FavouriteMarkets
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.ViewUtils

class PairListPopup(
    act: Activity,
    pair: MyAssetPair,
    private val showTopping: Boolean = false,
    private val onPairSelected: ((String) -> Unit)? = null
) : PopupWindow(act), View.OnClickListener {

    private val activity: Activity = act
    private val pair: MyAssetPair = pair
    private val favouriteManager = FavouriteMarkets.getInstance()
    private val centerLayout: LinearLayout
    private val topPadding: View
    private val bottomPadding: View
    private val favouriteCheckBox: CheckBox
    private val alertsTextView: TextView
    private val toppingTextView: TextView

    init {
        // showAt relies on the popup covering the whole screen so that spacer
        // heights match screen coordinates.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        val contentView = View.inflate(act, R.layout.view_pair_list_pop, null)
        setContentView(contentView)
        setTouchable(true)
        setFocusable(true)
        // With clipping disabled, the window may extend beyond the screen bounds instead of being
        // pushed inside them.
        setClippingEnabled(false)
        setOutsideTouchable(true)
        // A tap on the root content view, the area around the menu, closes the popup.
        contentView.setOnClickListener { view -> onBackgroundClick(this, view) }
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        
        centerLayout = contentView.findViewById(R.id.pair_center)
        topPadding = contentView.findViewById(R.id.pair_top_padding)
        bottomPadding = contentView.findViewById(R.id.pair_btm_padding)
        favouriteCheckBox = contentView.findViewById(R.id.pair_fav)
        alertsTextView = contentView.findViewById(R.id.pair_alerts)
        toppingTextView = contentView.findViewById(R.id.pair_topping)

        val warningDrawable = AppUtils.getDrawable(R.drawable.ic_market_trade_warning)
        // Icons are resized before use; a missing drawable passes null through to setLeftDrawable.
        val resizedWarning = if (warningDrawable != null) ViewUtils.withDrawableSize(warningDrawable) else null
        ViewUtils.setLeftDrawable(alertsTextView, resizedWarning)

        val toppingDrawable = AppUtils.getDrawable(R.drawable.ic_topping)
        val resizedTopping = if (toppingDrawable != null) ViewUtils.withDrawableSize(toppingDrawable) else null
        ViewUtils.setLeftDrawable(toppingTextView, resizedTopping)

        favouriteCheckBox.setOnClickListener(this)
        alertsTextView.setOnClickListener(this)
        toppingTextView.setOnClickListener(this)
        updateState()
    }

    /**
     * Only hides rows and never shows them, and runs once from init, so the visibility set here is
     * what showAt measures.
     */
    private fun updateState() {
        if (!showTopping) {
            ViewUtils.setGone(toppingTextView)
        }
        favouriteCheckBox.setChecked(favouriteManager.isFavourite(pair.uuid))
        if (!AppSettingsManager.getIsShowPricePush()) {
            ViewUtils.setGone(alertsTextView)
        }
    }

    fun showAt(anchor: View) {
        val location = Rect()
        anchor.getGlobalVisibleRect(location)
        
        // Estimated menu height: 50dp for each visible row
        var offset = AppUtils.dpToPxInt(150)
        if (ViewUtils.isGone(toppingTextView)) {
            offset -= AppUtils.dpToPxInt(50)
        }
        if (ViewUtils.isGone(alertsTextView)) {
            offset -= AppUtils.dpToPxInt(50)
        }

        // Compares the room below the anchor with the navigation bar height: on a 2000px screen
        // with the anchor bottom at 1800px, a 300px estimate and a 100px bar, 2000 - 1800 - 300 =
        // -100 is below 100, so the menu goes above.
        if (AppUtils.screenHeight - location.bottom - offset < AppUtils.navigationBarHeight) {
            // Not enough room below the anchor: place the menu above it
            val params = bottomPadding.layoutParams as LinearLayout.LayoutParams
            // Zero weight lets the fixed height apply; with a top margin of the anchor's height,
            // the bottom spacer spans from the anchor top to past the screen bottom by the bar
            // height, so the menu ends at the anchor's top edge.
            params.weight = 0.0f
            params.height = AppUtils.screenHeight - location.bottom + AppUtils.navigationBarHeight
            params.topMargin = location.bottom - location.top
            centerLayout.bottomPadding = AppUtils.dpToPxInt(10)
        } else {
            val params = topPadding.layoutParams as LinearLayout.LayoutParams
            params.weight = 0.0f
            // The top spacer reaches the anchor top, and a bottom margin of the anchor height
            // pushes the menu down to the anchor's bottom edge; for an anchor at top 300 and
            // bottom 400, the height is 300 and the margin 100.
            params.height = location.top
            params.bottomMargin = location.bottom - params.height
            centerLayout.topPadding = AppUtils.dpToPxInt(10)
        }
        // Gravity 0 at offset 0,0 places the full-screen popup at the window origin, so spacer
        // heights in screen pixels line up with the anchor's global rect.
        showAtLocation(anchor, 0, 0, 0)
    }

    override fun onClick(view: View?) {
        val className = javaClass.simpleName
        // A rate-limited click is dropped and leaves the popup open.
        if (AppUtils.isRateLimited(className)) return
        
        if (view == favouriteCheckBox) {
            // Toggles on the stored favourite state, not the checkbox state.
            if (favouriteManager.isFavourite(pair.uuid)) {
                favouriteManager.removeFavourite(pair.uuid)
                Toast.makeText(activity, R.string.str_remove_favourite_success, Toast.LENGTH_SHORT).show()
            } else {
                favouriteManager.addFavourite(pair.uuid)
                Toast.makeText(activity, R.string.str_add_favourite_success, Toast.LENGTH_SHORT).show()
            }
        } else if (view == alertsTextView) {
            ActivityLauncher.checkAndOpenPriceWarning(activity, pair)
        } else if (view == toppingTextView) {
            favouriteManager.moveFavouriteToTop(pair.uuid)
        }
        // Every click that passes the rate limit closes the popup, whichever view it came from.
        dismiss()
    }

    private fun onBackgroundClick(popup: PairListPopup, view: View) {
        popup.dismiss()
    }
}
