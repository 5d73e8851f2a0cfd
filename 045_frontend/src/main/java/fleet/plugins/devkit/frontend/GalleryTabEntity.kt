package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

/** The tab of one opened gallery view; the view lives as long as it. */
data class GalleryTabEntity(override val eid: EID) : Entity {
  companion object : EntityType<GalleryTabEntity>(GalleryTabEntity::class, ::GalleryTabEntity)
}
