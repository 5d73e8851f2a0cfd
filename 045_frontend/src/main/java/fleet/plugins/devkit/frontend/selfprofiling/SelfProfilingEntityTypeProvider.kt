/*
 * Gives the entity database the profiler entity type through a provider that returns a one-element
 * list.
 */
package fleet.plugins.devkit.frontend.selfprofiling

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object SelfProfilingEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(ProfilerEntity)
  }
}
