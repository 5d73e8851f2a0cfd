// Stand-in for the host's kernel: the durable part of the store written out, entity by entity, each value as JSON.
package fleet.kernel

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Datom
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Q
import com.jetbrains.rhizomedb.dbJson
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

@Serializable
data class DurableSnapshot(val entities: List<Entity>) {
  /** One entity's values, by attribute ident. */
  @Serializable
  data class Entity(val eid: Int, val values: Map<String, List<JsonElement>>)
}

/** The snapshot of [datoms], without the attributes in [exclude]. */
@Suppress("UNCHECKED_CAST")
fun DbContext<Q>.buildDurableSnapshot(datoms: Sequence<Datom>, exclude: Set<Attributes<*>.Attribute<*>>): DurableSnapshot =
  DurableSnapshot(datoms.filter { it.attr !in exclude }.groupBy { it.eid }.map { (eid, facts) ->
    DurableSnapshot.Entity(eid, facts.groupBy({ it.attr.ident }) { datom ->
      (datom.attr.serializer as KSerializer<Any>?)?.let { dbJson.encodeToJsonElement(it, datom.value) } ?: JsonPrimitive(datom.value.toString())
    })
  })

/** The attribute that gives a durable entity its UID. */
fun uidAttribute(): Attributes<*>.Attribute<*> = Durable.id
