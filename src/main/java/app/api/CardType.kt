package app.api

/**
 * The identity document a KYC applicant submits.
 */
enum class CardType {
    ID,
    PASSPORT
}
