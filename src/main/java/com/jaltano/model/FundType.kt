/*
 * Lists ten fund types, each spelled exactly like a FundKind constant.
 */
package com.jaltano.model

enum class FundType {
    ALL, DEPOSIT, WITHDRAWAL, TRANSFERIN, TRANSFEROUT, REWARD, EVENT, EXCHANGE, OTHERIN, OTHEROUT,
}
