/*
 * Progress states of a MixinAssetItem, matched by Gson against JSON constant names.
 */
package com.jaltano.model

enum class MixinStatus  { PENDING, CREATED, CONFIRMED, FAILED }
