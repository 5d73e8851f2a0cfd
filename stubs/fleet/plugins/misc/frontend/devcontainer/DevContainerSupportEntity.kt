// Stand-in for the host's dev-container support: present while a container engine is available, handing out the
// service for a project folder. No engine is here, so nothing creates it.
package fleet.plugins.misc.frontend.devcontainer

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.FileAddress

data class DevContainerSupportEntity(override val eid: EID) : Entity {
  val service: (FileAddress) -> DevContainerService? by serviceAttr

  companion object : EntityType<DevContainerSupportEntity>(DevContainerSupportEntity::class, ::DevContainerSupportEntity) {
    val serviceAttr = requiredTransient<(FileAddress) -> DevContainerService?>("service")
  }
}
