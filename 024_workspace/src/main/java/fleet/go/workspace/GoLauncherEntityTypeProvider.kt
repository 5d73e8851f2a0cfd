/*
 * Lists the four Go launcher entity types, including the debug session starter, for registration
 * with the entity database.
 */
package fleet.go.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object GoLauncherEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(
      DlvLauncher,
      GoDebugSessionStarter,
      GoAppPreprocessor,
      GoTestPreprocessor
    )
}
