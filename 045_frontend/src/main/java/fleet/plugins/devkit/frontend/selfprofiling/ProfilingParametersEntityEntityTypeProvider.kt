/*
 * Registers the profiling parameters entity type and its dialog options entity type with the
 * entity database through one provider object.
 */
package fleet.plugins.devkit.frontend.selfprofiling

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ProfilingParametersEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(ProfilingParametersDialogOptions,
                                                              ProfilingParametersEntity)
}
