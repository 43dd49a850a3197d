package transfer

/**
 * The accounts a balance can be moved between. Screens pass it through Intent extras as a
 * Serializable, so the constants' names must stay stable.
 */
enum class AccountType {
    FUND,
    XN,
    OTC,
    COFFER,
    MARGIN,
    CONTRACT,
    MIXIN_OLD,
    MIXIN_NEW
}
