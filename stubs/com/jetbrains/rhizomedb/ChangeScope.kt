// Stand-in for the host's entity database: what a change may do to the in-memory store (create, upsert, set, delete).
package com.jetbrains.rhizomedb

abstract class ChangeScope {
  val db: DB get() = DB.current

  /** Whether what this scope creates is shared by all clients. */
  open val isShared: Boolean get() = false

  fun <T> setValue(eid: EID, attr: Attributes<*>.Attribute<T>, value: T?) = db.set(eid, attr, value)

  fun <T> addValue(eid: EID, attr: Attributes<*>.Many<T>, value: T) = db.add(eid, attr, value)

  fun <T> removeValue(eid: EID, attr: Attributes<*>.Many<T>, value: T) = db.remove(eid, attr, value)

  fun <E : Entity> new(type: EntityType<E>, builder: EntityBuilder.Target<E>.(EntityBuilder.Target<E>) -> Unit = {}): E {
    val eid = db.create(type, isShared)
    type.initNew(this, eid)
    EntityBuilder.Target<E>(this, eid).let { it.builder(it) }
    return (db.entity(eid) as E).also { created(type, it) }
  }

  /** Runs [f] with new entities going to partition [part]; the one in-memory store has one partition. */
  fun <T> withDefaultPart(part: Int, f: ChangeScope.() -> T): T = f()

  /** Called for each entity that [new] creates in this scope. */
  protected open fun created(type: EntityType<*>, entity: Entity) {}

  fun <E : Entity> new(type: EntityType<E>, builder: EntityBuilder<E>): E = new(type) { builder.build(it) }

  @JvmName("newOfType")
  fun <E : Entity> EntityType<E>.new(builder: EntityBuilder.Target<E>.(EntityBuilder.Target<E>) -> Unit = {}): E = new(this, builder)

  /** The entity that holds [value] in the unique [attr], updated by [builder]; created with it if there is none. */
  fun <E : Entity, V> upsert(
    entityType: EntityType<E>, attribute: Attributes<*>.Required<V>, key: V,
    builder: EntityBuilder.Target<E>.(EntityBuilder.Target<E>) -> Unit = {},
  ): E {
    val existing = db.entitiesWith(attribute, key).firstOrNull { entityType in db.typeOf(it.eid)?.allMixins.orEmpty() }
    if (existing == null) return new(entityType) { it[attribute] = key; builder(it) }
    EntityBuilder.Target<E>(this, existing.eid).let { it.builder(it) }
    return existing as E
  }

  @JvmName("upsertOfType")
  fun <E : Entity, V> EntityType<E>.upsert(
    attribute: Attributes<*>.Required<V>, key: V,
    builder: EntityBuilder.Target<E>.(EntityBuilder.Target<E>) -> Unit = {},
  ): E = upsert(this, attribute, key, builder)

  fun <E : Entity> update(entity: E, builder: EntityBuilder<E>) = builder.build(EntityBuilder.Target(this, entity.eid))

  fun <E : Entity> update(entity: E, builder: EntityBuilder.Target<E>.(EntityBuilder.Target<E>) -> Unit) =
    EntityBuilder.Target<E>(this, entity.eid).let { it.builder(it) }

  /** The same, on the entity. */
  @JvmName("updateOn")
  fun <E : Entity> E.update(builder: EntityBuilder.Target<E>.(EntityBuilder.Target<E>) -> Unit) = update(this, builder)

  operator fun <T> Entity.set(attr: Attributes<*>.Required<T>, value: T) = setValue(eid, attr, value)

  operator fun <T> Entity.set(attr: Attributes<*>.Optional<T>, value: T?) = setValue(eid, attr, value)

  @Suppress("INAPPLICABLE_JVM_NAME")
  @JvmName("setOf")
  operator fun <T> set(entity: Entity, attr: Attributes<*>.Optional<T>, value: T?) = setValue(entity.eid, attr, value)

  @JvmName("setRequiredOf")
  operator fun <T> set(entity: Entity, attr: Attributes<*>.Required<T>, value: T) = setValue(entity.eid, attr, value)

  /** Makes [values] the whole set of values of [attr]. */
  @JvmName("setManyOf")
  operator fun <T> set(entity: Entity, attr: Attributes<*>.Many<T>, values: Set<T>) {
    (entity[attr] - values).forEach { removeValue(entity.eid, attr, it) }
    (values - entity[attr]).forEach { addValue(entity.eid, attr, it) }
  }

  /** Takes every value of [attr] off [entity]. */
  fun <T> clear(entity: Entity, attr: Attributes<*>.Many<T>) = set(entity, attr, emptySet())

  fun <T> Entity.add(attr: Attributes<*>.Many<T>, value: T) = addValue(eid, attr, value)

  @JvmName("addTo")
  fun <T> add(entity: Entity, attr: Attributes<*>.Many<T>, value: T) = addValue(entity.eid, attr, value)

  fun <T> Entity.remove(attr: Attributes<*>.Many<T>, value: T) = removeValue(eid, attr, value)

  /** Deletes the entity, the entities that cascade from it, and the references to them. */
  fun Entity.delete() = db.delete(eid, this@ChangeScope)

  @JvmName("deleteEntity")
  fun delete(entity: Entity) = entity.delete()

  /** Inserts [text] into [document] at [offset]; a [silentChange] leaves no undo step (the stand-in keeps none anyway). */
  fun insert(document: fleet.common.document.DocumentEntity, offset: Int, text: String, silentChange: Boolean) =
    fleet.frontend.document.MutableDocument(document, this).edit(andel.operation.Operation.insertAt(offset, text, document.text.charCount))

  /** Opens the file at [address] in the editor; the headless stand-in opens files only through navigation, so nothing more is done. */
  fun openFile(address: fleet.api.FileAddress) = Unit
}
