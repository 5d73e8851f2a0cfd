// Stand-in for the host's entity database: sets the attributes of an entity being created or updated.
package com.jetbrains.rhizomedb

fun interface EntityBuilder<E : Entity> {
  fun build(it: Target<E>)

  /** The entity under construction: each set goes straight to the store. */
  class Target<E : Entity>(val changeScope: ChangeScope, val eid: EID) {
    operator fun <T> set(attr: Attributes<*>.Required<T>, value: T) = changeScope.setValue(eid, attr, value)

    operator fun <T> set(attr: Attributes<*>.Optional<T>, value: T?) = changeScope.setValue(eid, attr, value)

    fun <T> add(attr: Attributes<*>.Many<T>, value: T) = changeScope.addValue(eid, attr, value)

    /** The attribute holds exactly [values]. */
    operator fun <T> set(attr: Attributes<*>.Many<T>, values: Set<T>) =
      changeScope.set(changeScope.db.entity(eid) ?: error("no entity $eid"), attr, values)
  }
}
