/*
 * Holds a fixed list of coin symbol strings that the app treats as supported.
 */
package app.util

object SupportedCoins {
    val supportedCoins = listOf("MDTb", "MDTu", "MDTe", "MixinUSDT", "MixinBTC", "MixinETH", "MixinBOX", "BOX4", "BDOT")
}
