/*
 * Lists fund movement kinds, which Gson matches against JSON strings by constant name.
 */
package com.jaltano.model

enum class FundKind {
    UNKNOWN,
    INIT,
    ALL, DEPOSIT, TRADEIN, TRANSFERIN, REWARD, OTHERIN, WITHDRAWAL, TRADEOUT, TRANSFEROUT, EVENT, OTHEROUT, EXCHANGE, COMMISSIONREWARD, ETFCOMBINE,ETFCLEAR,AIRDROPIN,AIRDROPOUT,
}
