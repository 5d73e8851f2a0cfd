// Stand-in for the host's entity database: an entity type, itself an entity; it builds the typed view of an id.
package com.jetbrains.rhizomedb

import kotlin.reflect.KClass

open class EntityType<E : Entity>(
  val kClass: KClass<*>,
  schemaVersion: Int,
  val entityConstructor: (EID) -> E,
  vararg mixins: Mixin<*>,
) : Mixin<E>(kClass, schemaVersion, *mixins), Entity {
  constructor(kClass: KClass<*>, entityConstructor: (EID) -> E, vararg mixins: Mixin<*>) : this(kClass, 0, entityConstructor, *mixins)

  /** The form with the mixins given as one array. */
  constructor(kClass: KClass<*>, entityConstructor: (EID) -> E, mixins: Array<out Any>) :
    this(kClass, 0, entityConstructor, *mixins.map { it as Mixin<*> }.toTypedArray())

  /** Registered in the store on first use. */
  override val eid: EID by lazy { DB.current.register(this) }

  /** Sets what every new entity of this type starts with. */
  open fun initNew(changeScope: ChangeScope, eid: EID) {}

  val ident: String get() = namespace

  override fun toString(): String = ident

  /** Every existing entity of this type. */
  fun allInstances(): List<E> = all()

  /** The attribute every entity type has: its ident (answered by the store, not set). */
  companion object : Mixin<EntityType<*>>(EntityType::class) {
    val ident = requiredValue("ident", kotlinx.serialization.serializer<String>())
  }
}
