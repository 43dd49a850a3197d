/*
 * Presents a searchable bottom list of either digital or fiat Visa currencies, limited to those
 * enabled for the given buy or sell side. onCreate sizes the window and filters both lists by
 * side. It then builds only the adapter that matches visaCurrenciesKind and uses selectIndex in
 * that filtered list for the current entry. Typing narrows the shown list by symbol, and a tap
 * passes the chosen item and its position to selectListener, then dismisses.
 */
package app.dialog2

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import bigone.api.R
import com.jaltano.model.VisaCurrencies
import com.jaltano.model.VisaQuote
import com.jaltano.ui.trade.OTCVisaSelectDigitalsAdapter
import com.jaltano.ui.trade.OTCVisaSelectFiatsAdapter

class VisaCurrencySelectDialog(
    context: Context,
    private val visaSide: VisaQuote.VisaSide,
    private val visaCurrencies: VisaCurrencies,
    private val visaCurrenciesKind: VisaCurrencies.VisaCurrenciesKind,
    private val selectIndex: Int,
    private val selectListener: ((VisaCurrencies.Digitals?, VisaCurrencies.Fiats?, Int, Int) -> Unit)?
) :
    Dialog(
        context,
        R.style.PXNFormDialogTheme
    ) {
    /**
     * Only the field that matches visaCurrenciesKind is initialized in onCreate; the other stays
     * unset.
     */
    private lateinit var selectDigitals: String
    private lateinit var selectFiats: String

    private var digitalsList: List<VisaCurrencies.Digitals> = ArrayList()
    private var fiatsList: List<VisaCurrencies.Fiats> = ArrayList()

    private var digitalsAdapter: OTCVisaSelectDigitalsAdapter? = null
    private var fiatsAdapter: OTCVisaSelectFiatsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_otc_visa_currencies_dialog)
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            val lps: WindowManager.LayoutParams = it.attributes
            lps.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Leaves a gap of one fourteenth of the screen using integer division: a 2000 px
            // screen gives 2000 - 142 = 1858 px.
            lps.height = AppUtils.screenHeight - AppUtils.screenHeight / 14
            it.attributes = lps
        }
        // Side filtering runs before the adapters are built, so selectIndex indexes the enabled
        // subset, not the full visaCurrencies lists.
        if (visaSide === VisaQuote.VisaSide.BUY) {
            digitalsList = visaCurrencies.digitals.filter {
                it.isBuyEnabled
            }
            fiatsList = visaCurrencies.fiats.filter {
                it.isBuyEnabled
            }
        } else {
            digitalsList = visaCurrencies.digitals.filter {
                it.isSellEnabled
            }
            fiatsList = visaCurrencies.fiats.filter {
                it.isSellEnabled
            }
        }
        findViewById<TextView>(ViewIds.visaCurrencyCancel).setOnClickListener { dismiss() }

        val symbolSearch = findViewById<EditText>(ViewIds.visaCurrencySearch)

        symbolSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // A blank or whitespace-only query restores the full side-filtered list, and any other
            // query goes through filter. The adapter !! depends on onCreate having built the
            // adapter before the user types.
            override fun afterTextChanged(s: Editable?) {
                if (!s.toString().isBlank()) {
                    filter(s.toString())
                } else {
                    if (visaCurrenciesKind === VisaCurrencies.VisaCurrenciesKind.DIGITALS) {
                        digitalsAdapter!!.setNewData(digitalsList)
                    } else {
                        fiatsAdapter!!.setNewData(fiatsList)
                    }
                }

            }

        })

        val rv = findViewById<RecyclerView>(ViewIds.visaCurrencyList)
        rv.layoutManager = LinearLayoutManager(context)

        if (visaCurrenciesKind === VisaCurrencies.VisaCurrenciesKind.DIGITALS) {
            // selectIndex must lie within the filtered list or this lookup throws; the symbol
            // found is passed to the adapter constructor.
            selectDigitals = digitalsList[selectIndex].symbol
            findViewById<TextView>(ViewIds.visaCurrencyTitle).text =
                context.getString(R.string.str_visa_card_spot_list)
            digitalsAdapter = OTCVisaSelectDigitalsAdapter(selectDigitals).apply {
                bindToRecyclerView(rv)
                setNewData(digitalsList)
                // position indexes the adapter's current data, which may be a search subset: with
                // digitals BTC, ETH, USDT and query "us", tapping the only row reports USDT at
                // position 0. The fiat slots get null and 0.
                setOnItemClickListener { at, view, position ->
                    selectDigitals = digitalsAdapter!!.data[position].symbol
                    selectListener?.invoke(
                        digitalsAdapter!!.data[position],
                        null,
                        position,
                        0
                    )
                    dismiss()
                }
            }

        } else {
            selectFiats = fiatsList[selectIndex].symbol
            findViewById<TextView>(ViewIds.visaCurrencyTitle).text =
                context.getString(R.string.str_visa_card_fiat_list)
            fiatsAdapter = OTCVisaSelectFiatsAdapter(selectFiats).apply {
                bindToRecyclerView(rv)
                setNewData(fiatsList)
                // Same as the digitals case with the slots swapped: null digital, the fiat item,
                // 0, then the fiat position.
                setOnItemClickListener { at, view, position ->
                    selectFiats = fiatsAdapter!!.data[position].symbol
                    selectListener?.invoke(null, fiatsAdapter!!.data[position], 0, position)
                    dismiss()
                }
            }
        }
    }

    /**
     * Matches the query as a case-insensitive substring of symbol over the side-filtered list, so
     * "usd" matches USD and USDT. The result replaces the adapter data on each text change.
     */
    private fun filter(query: String) {
        if (visaCurrenciesKind === VisaCurrencies.VisaCurrenciesKind.DIGITALS) {
            val filter = digitalsList.filter {
                it.symbol.contains(query, true)
            }
            digitalsAdapter!!.setNewData(filter)
        } else {
            val filter = fiatsList.filter {
                it.symbol.contains(query, true)
            }
            fiatsAdapter!!.setNewData(filter)
        }
    }
}
