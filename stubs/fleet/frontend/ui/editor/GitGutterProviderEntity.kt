// Stand-in for the host's editor gutter: what the git plug-in adds to editors' gutters (its changed-line markers).
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class GitGutterProviderEntity(override val eid: EID) : Entity {
  val gitGutterProvider: GutterExtenderProvider by gitGutterProviderAttr

  companion object : EntityType<GitGutterProviderEntity>(GitGutterProviderEntity::class, ::GitGutterProviderEntity) {
    val gitGutterProviderAttr = requiredTransient<GutterExtenderProvider>("gitGutterProvider")
  }
}
