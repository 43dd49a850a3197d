/*
 * Labels each Symbol in the trade picker by its symbol string.
 */
package com.jaltano.ui.asset.contract

import com.jaltano.basefex.Symbol

object SymbolNameMapper : Function1<Symbol, String> {
    override fun invoke(symbol: Symbol): String {
        return symbol.symbol
    }
}
