/*
 * Directions a ContractMeta entry can record, including rollback of an outgoing transfer.
 */
package com.jaltano.model

enum class ContractDirection {
    TRANSFER_IN,
    TRANSFER_OUT,
    TRANSFER_OUT_ROLLBACK
}
