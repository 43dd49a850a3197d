/*
 * Runs each model through the mapper before serializing it. When the mapper returns null,
 * serialize returns null and the wrapped serializer is never called.
 */
package app.analytics

import app.serialization.Serializer
import org.json.JSONException

class MappingSerializer<T : Any>
constructor(private val eventMapper: EventMapper<T>, private val serializer: Serializer<T>) :
    Serializer<T> {

    @Throws(JSONException::class)
    override fun serialize(model: T): String? {
        return eventMapper.map(model)?.let { serializer.serialize(it) }
    }
}
