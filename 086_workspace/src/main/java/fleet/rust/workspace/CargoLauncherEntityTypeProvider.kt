package fleet.rust.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object CargoLauncherEntityTypeProvider : EntityTypeProvider {
  /**
   * The getter builds a new list on every access.
   */
  override val entityTypes: List<EntityType<*>>
    get() = listOf(
      CargoLauncher,
      CargoDebugTaskLauncher,
      CargoDebugRunTaskPreprocessor,
      CargoArtifactPathSharedEntity
    )
}
