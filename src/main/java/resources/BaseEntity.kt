package resources

import java.io.Serializable

/** Base of the app's data entities, so they can be passed in intents and bundles. */
open class BaseEntity : Serializable
