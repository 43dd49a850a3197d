/*
 * Declares a single call for components able to reload their content.
 */
package app.asset.filter

interface Refreshable {

    fun refresh()
}
