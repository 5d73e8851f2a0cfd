// Stand-in for the host's entity database: the attributes an entity type or mixin declares, and their builders.
package com.jetbrains.rhizomedb

import kotlinx.serialization.KSerializer
import kotlinx.serialization.serializer
import kotlin.reflect.KProperty

abstract class Attributes<E : Entity>(val namespace: String) {
  /** One attribute: its values live in the in-memory store [DB]. */
  abstract inner class Attribute<T>(
    val ident: String,
    val indexing: Indexing,
    val isRef: Boolean,
    val flags: Set<RefFlags>,
    val serializer: KSerializer<*>?,
  ) {
    val unique: Boolean get() = indexing == Indexing.UNIQUE || RefFlags.UNIQUE in flags

    /** The attribute as the index knows it. */
    val attr: Attribute<T> get() = this

    /** What the store knows of the attribute's values. */
    val schema: AttributeSchema get() = AttributeSchema(isRef)

    /** The entities that hold [value] in this attribute. */
    fun entities(value: T): Set<E> = DB.current.entitiesWith(this, value) as Set<E>

    override fun toString(): String = ident
  }

  inner class Required<T>(
    ident: String, indexing: Indexing, isRef: Boolean, flags: Set<RefFlags>, serializer: KSerializer<*>?,
    val defaultValue: (() -> T)? = null,
  ) : Attribute<T>(ident, indexing, isRef, flags, serializer) {
    /** The one entity that holds [value] here, or null. */
    fun entity(value: T): E? = entities(value).firstOrNull()

    operator fun getValue(thisRef: Entity, property: KProperty<*>): T = thisRef[this]

    operator fun setValue(thisRef: Entity, property: KProperty<*>, value: T) {
      DB.current.changeScope().setValue(thisRef.eid, this, value)
    }
  }

  inner class Optional<T>(ident: String, indexing: Indexing, isRef: Boolean, flags: Set<RefFlags>, serializer: KSerializer<*>?) :
    Attribute<T>(ident, indexing, isRef, flags, serializer) {
    fun entity(value: T): E? = entities(value).firstOrNull()

    operator fun getValue(thisRef: Entity, property: KProperty<*>): T? = thisRef[this]

    operator fun setValue(thisRef: Entity, property: KProperty<*>, value: T?) {
      DB.current.changeScope().setValue(thisRef.eid, this, value)
    }
  }

  inner class Many<T>(ident: String, indexing: Indexing, isRef: Boolean, flags: Set<RefFlags>, serializer: KSerializer<*>?) :
    Attribute<T>(ident, indexing, isRef, flags, serializer) {
    operator fun getValue(thisRef: Entity, property: KProperty<*>): Set<T> = thisRef[this]
  }

  private fun ident(name: String) = "$namespace/$name"

  /** [defaultValue] answers for an entity that has no value set. */
  fun <T> requiredValue(name: String, serializer: KSerializer<T>, indexing: Indexing = Indexing.NOT_INDEXED, defaultValue: (() -> T)? = null): Required<T> =
    Required(ident(name), indexing, false, emptySet(), serializer, defaultValue)

  inline fun <reified T> requiredValue(name: String, indexing: Indexing = Indexing.NOT_INDEXED): Required<T> =
    requiredValue(name, serializer<T>(), indexing)

  fun <T> optionalValue(name: String, serializer: KSerializer<T>, indexing: Indexing = Indexing.NOT_INDEXED): Optional<T> =
    Optional(ident(name), indexing, false, emptySet(), serializer)

  fun <T : Entity> requiredRef(name: String, vararg flags: RefFlags): Required<T> =
    Required(ident(name), Indexing.INDEXED, true, flags.toSet(), null)

  fun <T : Entity> optionalRef(name: String, vararg flags: RefFlags): Optional<T> =
    Optional(ident(name), Indexing.INDEXED, true, flags.toSet(), null)

  fun <T : Entity> manyRef(name: String, vararg flags: RefFlags): Many<T> =
    Many(ident(name), Indexing.INDEXED, true, flags.toSet(), null)

  fun <T> requiredTransient(name: String, indexing: Indexing = Indexing.NOT_INDEXED, defaultValue: (() -> T)? = null): Required<T> =
    Required(ident(name), indexing, false, emptySet(), null, defaultValue)

  /** The same, with the owner's type named too: `requiredTransient<Owner, T>(...)`; [owner] is never passed, it only ranks this form after the one above. */
  @JvmName("requiredTransientOf")
  fun <O : Entity, T> requiredTransient(name: String, indexing: Indexing = Indexing.NOT_INDEXED, vararg owner: O): Required<T> = requiredTransient<T>(name, indexing)

  fun <T> optionalTransient(name: String, indexing: Indexing = Indexing.NOT_INDEXED): Optional<T> =
    Optional(ident(name), indexing, false, emptySet(), null)
}
