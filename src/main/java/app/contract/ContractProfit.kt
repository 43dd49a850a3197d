/*
 * Holds a price basis together with optional stop and loss prices, both kept as strings.
 */
package app.contract

import com.jaltano.ui.index.contract.ContractCreateOrderView

data class ContractProfit(val type: ContractCreateOrderView.PriceBasis, val stopPrice: String?, val lossPrice: String?)
