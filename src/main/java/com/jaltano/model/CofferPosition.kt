/*
 * Holds one coffer position row's display values: all mutable, with a nullable logo and a ladder
 * flag.
 */
package com.jaltano.model

class CofferPosition(
    var type: Int,
    var id: String,
    var logo: Logo?,
    var positionName: String,
    var isLadder: Boolean,
    var leftSymbol: String,
    var leftValue: String,
    var midValue: String,
    var rightSymbol: String,
    var rightValue: String
)
