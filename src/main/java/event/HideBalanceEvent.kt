package event

/**
 * Carries whether balances are now hidden.
 */
class HideBalanceEvent(val hidden: Boolean)
