package adapters

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.util.replaceDashWithSlash
import com.jaltano.model.MyAssetPair

/** Grid of the trading pairs of an asset, each cell showing the pair name as "BASE/QUOTE". */
class TradingPairAdapter : BaseAdapter() {

    private val items = mutableListOf<MyAssetPair>()

    /** Replaces the shown pairs and redraws the grid. */
    fun setItems(pairs: List<MyAssetPair>) {
        items.clear()
        items.addAll(pairs)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): MyAssetPair = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView as? TextView ?: TextView(parent.context).apply { gravity = Gravity.CENTER }
        view.text = getItem(position).name.replaceDashWithSlash()
        return view
    }
}
