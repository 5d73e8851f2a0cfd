// Stand-in for the host's entity database: reading the in-memory store (lookups by attribute value, an entity's values).
package com.jetbrains.rhizomedb

/** The entity that holds [value] in [attr], or null. */
fun <E : Entity, T> entity(attr: Attributes<E>.Required<T>, value: T): E? = attr.entity(value)

fun <E : Entity, T> entity(attr: Attributes<E>.Optional<T>, value: T): E? = attr.entity(value)

/** The same for an attribute that more entities may share: the first of them. */
fun <E : Entity, T> entityOnNonUniqueAttribute(attr: Attributes<E>.Required<T>, value: T): E? = attr.entity(value)

fun <E : Entity, T> entities(attr: Attributes<E>.Attribute<T>, value: T): Set<E> = attr.entities(value)

fun Entity.exists(): Boolean = DB.current.exists(eid)

fun <E : Entity> E.takeIfExists(): E? = takeIf { it.exists() }

operator fun <T> Entity.get(attr: Attributes<*>.Required<T>): T =
  DB.current.value(eid, attr) as T? ?: attr.defaultValue?.invoke() ?: error("$this has no $attr")

operator fun <T> Entity.get(attr: Attributes<*>.Optional<T>): T? = DB.current.value(eid, attr) as T?

operator fun <T> Entity.get(attr: Attributes<*>.Many<T>): Set<T> = DB.current.value(eid, attr) as Set<T>

fun <T> Entity.getRequired(attr: Attributes<*>.Required<T>): T = this[attr]

fun <T> Entity.getOptional(attr: Attributes<*>.Optional<T>): T? = this[attr]
