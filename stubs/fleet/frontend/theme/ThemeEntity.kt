// Stand-in for the host's themes: a theme the user may pick, as registered by the host or a plug-in.
package fleet.frontend.theme

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class ThemeEntity(override val eid: EID) : Entity {
  val themeId: ThemeId by themeIdAttr
  val name: String by nameAttr
  /** Whether the user made the theme (and may change it). */
  val isEditable: Boolean by isEditableAttr

  companion object : EntityType<ThemeEntity>(ThemeEntity::class, ::ThemeEntity) {
    val themeIdAttr = requiredTransient<ThemeId>("themeId")
    val nameAttr = requiredTransient<String>("name")
    val isEditableAttr = requiredTransient<Boolean>("isEditable")
  }
}
