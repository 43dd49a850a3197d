/*
 * Callers that ContractMeta.caller can hold for a contract entry.
 */
package com.jaltano.model

enum class ContractCaller {
    FUNDING,
    SPOT,
    MARGIN,
    OTC,
    COFFER
}
