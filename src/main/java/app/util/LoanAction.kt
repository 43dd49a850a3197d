package app.util

/** What the loan screen opens for: borrowing or paying back. */
enum class LoanAction {
    LOAN, PAYBACK
}
