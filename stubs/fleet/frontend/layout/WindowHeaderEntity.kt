// Stand-in for the host's frontend layout: the header of a window, with the main toolbar's open popup.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType

data class WindowHeaderEntity(override val eid: EID) : LayoutEntity {
  val activePopup: MainToolbarPopup by activePopupAttr

  companion object : EntityType<WindowHeaderEntity>(WindowHeaderEntity::class, ::WindowHeaderEntity, LayoutEntity) {
    val activePopupAttr = requiredValue("activePopup", MainToolbarPopup.serializer(), defaultValue = { MainToolbarPopup.None })
  }
}
