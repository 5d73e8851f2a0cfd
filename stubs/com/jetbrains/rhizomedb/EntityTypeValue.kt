// Stand-in for the host's entity database: an entity type taken as a value.
package com.jetbrains.rhizomedb

/** The entity type [type] itself (its companion). */
fun <E : Entity> EntityType(type: EntityType<E>): EntityType<E> = type
