/*
 * Shows an order history screen that holds three order fragments (spot, contract and C2C) in one
 * frame and switches between them by hiding all of them and showing one. onCreate reads the launch
 * extras, gives them to the spot and contract fragments as arguments, and then picks the starting
 * tab by firing that tab's click handler. Each tab handler sets orderType and shows either the
 * matching fragment or a maintenance notice, depending on the module enabled flags. Three local
 * broadcast receivers are registered in onCreate and unregistered in onDestroy. They switch
 * between the notice and the fragment for the current orderType, so orderType is the state that
 * clicks and broadcasts share.
 */
package com.jaltano.ui.order

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import bigone.api.R

import com.jaltano.activity.BaseActivity
import com.jaltano.fragment.AbsFragment

import app.util.setTextRes

import kotlinx.android.synthetic.main.activity_all_orders.*

import app.util.TradeNavigator
import app.util.gone
import app.util.AppUtils.isContractModuleEnabled
import app.util.AppUtils.isMgModuleEnabled
import app.util.AppUtils.isOtcModuleEnabled
import app.util.AppUtils.isXnModuleEnabled
import app.util.select
import app.util.unselect
import app.util.visible

@SuppressLint("CommitTransaction")
class AllOrdersActivity : BaseActivity() {
    private val fragments by lazy {
        // The list order fixes the indexes that showOrderTypeFragment uses: 0 is spot, 1 is
        // contract and 2 is C2C.
        // Fragments restored by the fragment manager are reused by their index tag.
        listOf<AbsFragment>(
            supportFragmentManager.findFragmentByTag("0") as? AbsFragment ?: SpotOrdersFragment(),
            supportFragmentManager.findFragmentByTag("1") as? AbsFragment ?: ContractOrdersFragment(),
            supportFragmentManager.findFragmentByTag("2") as? AbsFragment ?: C2COrdersFragment()
        )
    }

    /**
     * Passed to both the spot and the contract fragment as the "current" argument; this activity
     * never branches on it.
     */
    enum class ContractCurrent {
        Present, History, TransactionHistory
    }

    /**
     * All only changes the layout in onCreate, which shows the tab row; its coin tab click then
     * replaces orderType with Coin.
     */
    enum class OrderType {
        All, Coin, Contract, C2C
    }

    /**
     * Forwarded to the spot fragment under the key "uuId". A non-empty value also lets onCreate
     * set a pair title.
     */
    private var uuid: String? = null
    /**
     * Assigned by a non-null cast of the "current" extra, so the launching intent must carry this
     * extra or onCreate throws; the same holds for orderType.
     */
    private lateinit var current: ContractCurrent
    private lateinit var orderType: OrderType
    /**
     * A blank extra is stored as null, so later checks only need to handle null.
     */
    private var symbol: String? = null
    /**
     * An index outside 0..2 returns before any transaction is started.
     */
    private fun showFragment(index: Int) {
        fragments.getOrNull(index) ?: return
        supportFragmentManager.beginTransaction().also { transaction ->
            fragments.forEach {
                transaction.hide(it)
            }
            // A fragment is added only once, tagged with its index, which is the tag the fragments
            // list looks up after a restore; later calls only show it.
            if (!fragments[index].isAdded) {
                transaction.add(R.id.frameLayout, fragments[index], index.toString())
            }
            transaction.show(fragments[index])
            // Allowing state loss keeps the switch from throwing when a receiver calls it after
            // the activity state has been saved.
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * All and Coin both map to index 0, the spot fragment. Public because the broadcast receivers
     * call it to leave maintenance mode.
     */
    fun showOrderTypeFragment() {
        when (orderType) {
            OrderType.Contract -> showFragment(1)
            OrderType.C2C -> showFragment(2)
            else -> showFragment(0)
        }
        maintainContainer.gone()
    }

    /**
     * Created in onCreate; onDestroy relies on all three being initialised before it unregisters
     * them.
     */
    private lateinit var xnModuleReceiver: CoinModuleReceiver
    private lateinit var contractModuleReceiver: ContractModuleReceiver
    private lateinit var otcModuleReceiver: OTCModuleReceiver

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_orders)
        xnModuleReceiver = CoinModuleReceiver()
        contractModuleReceiver = ContractModuleReceiver()
        otcModuleReceiver = OTCModuleReceiver()

        // The xn and margin actions share one receiver because the coin tab needs both modules
        // enabled.
        val intentFilter = IntentFilter().apply {
            addAction("action_xn_status")
            addAction("action_xn_status_off")
            addAction("action_margin_status")
            addAction("action_margin_status_off")
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(xnModuleReceiver, intentFilter)

        val intentFilterContract = IntentFilter().apply {
            addAction("action_contract_status")
            addAction("action_contract_status_off")
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(contractModuleReceiver, intentFilterContract)

        val intentFilterOTC = IntentFilter().apply {
            addAction("action_otc_status")
            addAction("action_otc_status_off")
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(otcModuleReceiver, intentFilterOTC)

        coinLoan.select()
        var baseName: String? = null
        var quoteName: String? = null
        // A plain let also runs when the extra is missing, so each field simply receives null in
        // that case.
        intent.getStringExtra("base_name").let {
            baseName = it
        }
        intent.getStringExtra("quote_name").let {
            quoteName = it
        }
        intent.getStringExtra("uuid").let {
            uuid = it
        }
        intent.getSerializableExtra("current").let {
            current = it as ContractCurrent
        }
        intent.getSerializableExtra("orderType").let {
            orderType = it as OrderType
        }
        intent.getStringExtra("symbol").let {
            symbol = if (it.isNullOrBlank()) null else it
        }
        // Times default to 0 when the extra is absent.
        val startTime = intent.getLongExtra("startTime", 0)
        val endTime = intent.getLongExtra("endTime", 0)
        val side = intent.getStringExtra("side")

        all_orders_backIv.setOnClickListener(this::onBackClick)
        coinLoan.setOnClickListener(this::onCoinTabClick)
        contract.setOnClickListener(this::onContractTabClick)
        otc.setOnClickListener(this::onC2cTabClick)

        // Arguments are set before the callOnClick below adds the fragment through showFragment.
        // The C2C fragment receives no arguments.
        val spotOrdersFragment = fragments[0]
        Bundle().let {
            it.putString("uuId", uuid)
            it.putSerializable("current", current)
            it.putLong("startTime", startTime)
            it.putLong("endTime", endTime)
            it.putString("side", side)
            spotOrdersFragment.arguments = it
        }
        val contractFragment = fragments[1]
        Bundle().let {
            it.putSerializable("current", current)
            it.putString("symbol", symbol)
            contractFragment.arguments = it
        }
        // callOnClick runs the tab handler at once. For example, All shows the tab row, and the
        // coin click sets orderType to Coin and shows the spot fragment, or the maintenance notice
        // if either the xn or the margin module is disabled.
        when (orderType) {
            OrderType.All -> {
                myTitle.gone()
                tabLl.visible()
                coinLoan.callOnClick()
            }

            OrderType.Coin -> {
                myTitle.setTextRes(R.string.order_spot_margin)
                myTitle.visible()
                tabLl.gone()
                coinLoan.callOnClick()
            }

            OrderType.Contract -> {
                myTitle.setTextRes(R.string.order_contract)
                myTitle.visible()
                tabLl.gone()
                contract.callOnClick()
            }

            OrderType.C2C -> {
                myTitle.setTextRes(R.string.str_C2C)
                myTitle.visible()
                tabLl.gone()
                otc.callOnClick()
            }

            else -> {}
        }

        // Overrides the title chosen above, even for All, where it was hidden. A uuid with base
        // "BTC" and quote "USDT" gives "BTC/USDT"; otherwise a non-blank symbol is formatted into
        // the contract title string.
        if (!TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(baseName) && !TextUtils.isEmpty(quoteName)) {
            myTitle.text = "$baseName/$quoteName"
            myTitle.visible()
        } else if (symbol != null && !symbol.isNullOrBlank()) {
            myTitle.text = getString(R.string.order_sustainable_contract, symbol)
            myTitle.visible()
        }
    }

    /**
     * Unregisters the receivers before super so that no broadcast reaches a destroyed activity.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(xnModuleReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(contractModuleReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(otcModuleReceiver)
        super.onDestroy()
    }

    /**
     * Only shows the container and leaves the fragments as they are. showOrderTypeFragment is the
     * only place that hides the container again.
     */
    fun showMaintenance() {
        maintainContainer.visible()
        btn_maintain_help.setOnClickListener(this::onMaintainHelpClick)
    }

    // A module status broadcast shows the maintenance notice; its "_off" counterpart shows the orders again.
    inner class CoinModuleReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "action_margin_status", "action_xn_status" -> {
                    showMaintenance()
                }

                "action_margin_status_off", "action_xn_status_off" -> {
                    showOrderTypeFragment()
                }

                else -> {}
            }
        }
    }

    /**
     * Acts whatever tab is selected, so a contract status broadcast shows the notice even on the
     * spot tab. Its off action then shows the fragment for the current orderType.
     */
    inner class ContractModuleReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "action_contract_status" -> {
                    showMaintenance()
                }

                "action_contract_status_off" -> {
                    showOrderTypeFragment()
                }

                else -> {}
            }
        }
    }

    /**
     * Same pattern as the contract receiver, for the OTC actions.
     */
    inner class OTCModuleReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "action_otc_status" -> {
                    showMaintenance()
                }

                "action_otc_status_off" -> {
                    showOrderTypeFragment()
                }

                else -> {}
            }
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onCoinTabClick(view: View) {
        coinLoan.select()
        contract.unselect()
        otc.unselect()
        orderType = OrderType.Coin
        // The coin tab is shown only when both the xn and the margin modules are enabled; either
        // one disabled shows the maintenance notice.
        if (isXnModuleEnabled && isMgModuleEnabled) showOrderTypeFragment()
        else {
            showMaintenance()
        }
    }

    private fun onContractTabClick(view: View) {
        coinLoan.unselect()
        contract.select()
        otc.unselect()
        orderType = OrderType.Contract
        // Tab selection and orderType change before the module check, so a later off broadcast
        // shows this tab's fragment.
        if (!isContractModuleEnabled) {
            showMaintenance()
        } else {
            showOrderTypeFragment()
        }
    }

    private fun onC2cTabClick(view: View) {
        coinLoan.unselect()
        contract.unselect()
        otc.select()
        orderType = OrderType.C2C
        if (!isOtcModuleEnabled) {
            showMaintenance()
        } else {
            showOrderTypeFragment()
        }
    }

    /**
     * Bound to the maintenance help button each time showMaintenance runs, and opens the upgrade
     * screen.
     */
    private fun onMaintainHelpClick(view: View) {
        TradeNavigator.openUpgrade(this)
    }
}
