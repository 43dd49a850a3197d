package app.bridge

/** A routing request that a [BooleanHandler] is given together with the route flag. */
class RouteRequest
