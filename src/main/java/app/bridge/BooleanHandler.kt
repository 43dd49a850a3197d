/*
 * Declares a handler that maps a route flag and request to a boolean result.
 */
package app.bridge

//返回值用布尔值的
interface BooleanHandler{
    fun handle(routeFlag: Boolean, request: RouteRequest):Boolean
}
