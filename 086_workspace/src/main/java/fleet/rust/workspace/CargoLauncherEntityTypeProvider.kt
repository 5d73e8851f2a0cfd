/*
 * Lists the four Rust workspace entity types, CargoLauncher among them, that rhizomedb registers
 * through this provider.
 */
package fleet.rust.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object CargoLauncherEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(
      CargoLauncher,
      CargoDebugTaskLauncher,
      CargoDebugRunTaskPreprocessor,
      CargoArtifactPathSharedEntity
    )
}
