/*
 * Filter entry extending BaseEntity; every property is a val fixed at null or false here.
 */
package app.model

import resources.BaseEntity

class FilterItem : BaseEntity() {
    val name: String? = null
    val code: String? = null
    val isEnabled = false
    val label: String? = null
    val tags: List<String>? = null
    val isVisible = false
    val isSelected = false

    companion object
}
