/*
 * Lists the reasons for having no quota, plus the OTHER and NONE values.
 */
package com.jaltano.model

enum class NoQuotaReason {
    NOT_ENOUGH_24H_REGISTED_COUNTRY_IN_WHITELIST,
    REGISTED_COUNTRY_NOT_IN_WHITELIST,
    CUSTOMER_IN_INITIAL_QUOTA_BLACKLIST,
    OTHER,
    NONE
}
