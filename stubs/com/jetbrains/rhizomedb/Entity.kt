// Stand-in for the host's entity database: an entity, a typed view of one id in the in-memory store.
package com.jetbrains.rhizomedb

interface Entity {
  val eid: EID

  /** The attribute every entity has: its type (answered by the store, not set). */
  companion object : Mixin<Entity>(Entity::class) {
    val type = requiredRef<EntityType<*>>("type")
  }

  /** The type attribute, as the store's facts name it. */
  object Type {
    val attr: Attributes<*>.Attribute<*> get() = Entity.type
  }
}
