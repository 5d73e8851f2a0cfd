// Stand-in for the host's entity database: hands the entity types of a part to the store at start.
package com.jetbrains.rhizomedb.impl

import com.jetbrains.rhizomedb.EntityType

interface EntityTypeProvider {
  fun getEntityTypes(): List<EntityType<*>>
}
