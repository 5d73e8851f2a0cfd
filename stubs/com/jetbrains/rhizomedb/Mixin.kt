// Stand-in for the host's entity database: a set of attributes that entity types take in; its entities are those of the types that take it.
package com.jetbrains.rhizomedb

import kotlin.reflect.KClass

open class Mixin<E : Entity>(kClass: KClass<*>, val schemaVersion: Int, vararg val mixins: Mixin<*>) :
  Attributes<E>(kClass.qualifiedName ?: kClass.toString()) {
  constructor(kClass: KClass<*>, vararg mixins: Mixin<*>) : this(kClass, 0, *mixins)

  /** This and every mixin it takes in, transitively. */
  val allMixins: Set<Mixin<*>> by lazy { setOf(this) + mixins.flatMap { it.allMixins } }

  /** Every existing entity that carries this mixin. */
  fun all(): List<E> = DB.current.all(this)

  fun single(): E = all().single()

  fun singleOrNull(): E? = all().singleOrNull()
}
