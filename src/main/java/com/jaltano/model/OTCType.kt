/*
 * Names categories with integer ids, where the ids skip 2 and OTHER takes 255.
 */
package com.jaltano.model

enum class OTCType(val categoryId: Int) {
  ALL(0),
  TRANSFER(1),
  BUYORDER(3),
  SELLORDER(4),
  OTHER(255)

}
