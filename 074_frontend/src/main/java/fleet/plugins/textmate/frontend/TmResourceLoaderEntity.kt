package fleet.plugins.textmate.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import java.nio.file.Path

/** TextMate bundles that a plug-in ships: the folders they are in on this machine. */
data class TmResourceLoaderEntity(override val eid: EID) : Entity {
  companion object : EntityType<TmResourceLoaderEntity>(TmResourceLoaderEntity::class, ::TmResourceLoaderEntity) {
    val BundlePathsAttr = requiredTransient<List<Path>>("bundlePaths")
  }

  val bundlePaths by BundlePathsAttr
}
