package util

/**
 * True when a trade's balance change reads as a buy: a non-empty amount without a minus sign
 * (the asset came in). A null or empty text is not recognised as a buy.
 */
fun String?.isBuyPrefix(): Boolean = !isNullOrEmpty() && !startsWith("-")

/** The leading character of a signed amount (its sign, e.g. "-" of "-1.5"); null stays null, "" stays "". */
fun String?.substringRange(): String? = this?.take(1)
