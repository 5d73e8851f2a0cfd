// Stand-in for the host's entity database: the store read as facts (datoms), by index queries.
package com.jetbrains.rhizomedb

import kotlinx.serialization.json.Json

/** One fact: entity [eid] has [value] in [attr] (a reference holds the referenced entity's id); [added] false where a change retracted it. */
data class Datom(val eid: EID, val attr: Attributes<*>.Attribute<*>, val value: Any, val added: Boolean = true)

/** What the store knows of an attribute's values. */
data class AttributeSchema(val isRef: Boolean)

/** The marker of a context that may read the store. */
interface Q

/** A question to the store's index, answered with [T]. */
sealed class IndexQuery<T> {
  /** Every fact of one entity. */
  data class Entity(val eid: EID) : IndexQuery<List<Datom>>()

  /** Every fact of one attribute. */
  data class Column(val attr: Attributes<*>.Attribute<*>) : IndexQuery<List<Datom>>()

  /** The facts of [attr] with [value]. */
  data class LookupMany(val attr: Attributes<*>.Attribute<*>, val value: Any) : IndexQuery<List<Datom>>()

  /** The fact that [eid] has [value] in [attr], or null. */
  data class Contains(val eid: EID, val attr: Attributes<*>.Attribute<*>, val value: Any?) : IndexQuery<Datom?>()
}

fun <T> DbContext<Q>.queryIndex(query: IndexQuery<T>): T = DB.current.queryIndex(query)

/** Reads the store as it is in [db]; the stand-in keeps one store and no past versions, so as it is now. */
fun <T> asOf(db: DB, f: DbContext<Q>.() -> T): T = DbContext<Q>().f()

/** The one value of [attr] that [eid] has, or null. */
fun DbContext<Q>.getOne(eid: EID, attr: Attributes<*>.Attribute<*>): Any? =
  DB.current.queryIndex(IndexQuery.Entity(eid)).firstOrNull { it.attr == attr }?.value

/** The entity that holds [value] in the unique [attr], or null. */
fun DB.lookupOne(attr: Attributes<*>.Attribute<*>, value: Any): EID? = queryIndex(IndexQuery.LookupMany(attr, value)).firstOrNull()?.eid

/** The facts whose value is [value] ([eid] and [attr] narrow them where given): what refers to an entity. */
fun DB.q(eid: EID?, attr: Attributes<*>.Attribute<*>?, value: Any?): fleet.util.reducible.Reducible<Datom> =
  fleet.util.reducible.Reducible(facts().map { (e, a, v) -> Datom(e, a, v) }
                                   .filter { (eid == null || it.eid == eid) && (attr == null || it.attr == attr) && (value == null || it.value == value) })

/** The id of the entity's type, or null for an entity that does not exist. */
fun DB.entityType(eid: EID): EID? = typeOf(eid)?.eid

/** The ident of the entity type [typeEid], or null where it is no type. */
fun DB.entityTypeIdent(typeEid: EID): String? = (entity(typeEid) as? EntityType<*>)?.ident

fun entity(eid: EID): Entity? = DB.current.entity(eid)

/** The attribute as people read it: its ident. */
fun DB.displayAttribute(attr: Attributes<*>.Attribute<*>): String = attr.ident

@JvmName("displayAttributeOf")
fun displayAttribute(db: DB, attr: Attributes<*>.Attribute<*>): String = db.displayAttribute(attr)

/**
 * The partition an entity is in: 0 the schema (entity types), 2 the shared part, 3 the frontend's own; the stand-in
 * store holds no entities of the other partitions.
 */
fun partition(eid: EID): Int = when {
  DB.current.entity(eid) is EntityType<*> -> 0
  DB.current.isShared(eid) -> 2
  else -> 3
}

/** The JSON form the store writes its facts in. */
val dbJson: Json = Json { encodeDefaults = true }
