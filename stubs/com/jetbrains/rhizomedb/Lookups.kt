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
  DB.current.value(eid, attr) as T? ?: attr.defaultValue?.invoke() ?: error(if (exists()) "$this has no $attr" else "${this::class.simpleName} $eid is deleted")

operator fun <T> Entity.get(attr: Attributes<*>.Optional<T>): T? = DB.current.value(eid, attr) as T?

operator fun <T> Entity.get(attr: Attributes<*>.Many<T>): Set<T> = DB.current.value(eid, attr) as Set<T>

fun <T> Entity.getRequired(attr: Attributes<*>.Required<T>): T = this[attr]

fun <T> Entity.getOptional(attr: Attributes<*>.Optional<T>): T? = this[attr]

fun <T> Entity.getMany(attr: Attributes<*>.Many<T>): Set<T> = this[attr]

/** The entity type of this entity. */
val Entity.entityType: EntityType<*> get() = DB.current.typeOf(eid) ?: error("$this does not exist")

/** Every entity that has a value of [attr], with that value. */
fun <T> all(attr: Attributes<*>.Attribute<T>): List<Pair<Entity, T>> = DB.current.all(attr).map { (e, v) -> e to v as T }

/** Every value that some entity holds in this attribute. */
fun <T> Attributes<*>.Attribute<T>.values(): Set<T> = all(this).mapTo(LinkedHashSet()) { it.second }

/** Runs [f] in the change running on this thread. */
fun <T> requireChangeScope(f: ChangeScope.() -> T): T = DB.current.changeScope().f()
