// Stand-in for the host's frontend (fleet.frontend.PluginFinishedLoadingEntity): the mark a plug-in leaves once its work at loading is done, by the plug-in's id.
package fleet.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class PluginFinishedLoadingEntity(override val eid: EID) : Entity {
  val id: String by IdAttr

  companion object : EntityType<PluginFinishedLoadingEntity>(PluginFinishedLoadingEntity::class, ::PluginFinishedLoadingEntity) {
    val IdAttr = requiredValue<String>("id")
  }
}
