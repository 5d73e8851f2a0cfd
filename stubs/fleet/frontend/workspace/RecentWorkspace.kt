// Stand-in for the host's list of recent workspaces: one workspace opened before, with its folder and when it was last loaded.
package fleet.frontend.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer

data class RecentWorkspace(override val eid: EID) : Entity {
  val name: String by nameAttr
  val path: String by pathAttr
  val loadedDate: Long? by loadedDateAttr
  val hiddenFromSystemDock: Boolean by hiddenFromSystemDockAttr

  companion object : EntityType<RecentWorkspace>(RecentWorkspace::class, ::RecentWorkspace) {
    val nameAttr = requiredValue("name", String.serializer())
    val pathAttr = requiredValue("path", String.serializer())
    val loadedDateAttr = optionalValue("loadedDate", Long.serializer())
    val hiddenFromSystemDockAttr = requiredValue("hiddenFromSystemDock", Boolean.serializer()) { false }
  }
}
