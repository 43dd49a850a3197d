package app.serialization

/** Turns a model into its string form; null when the model yields nothing to write. */
interface Serializer<T : Any> {

    fun serialize(model: T): String?
}
