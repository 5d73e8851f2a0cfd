// Stand-in for the host's smart mode frontend: the dialog telling that an action needs smart mode.
package fleet.frontend.smartMode

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer

data class SmartModeActionUnavailableDialog(override val eid: EID) : Entity {
  val message: String by messageAttr
  /** Whether the dialog offers to enable smart mode. */
  val suggestEnablingSmartMode: Boolean by suggestEnablingSmartModeAttr

  companion object : EntityType<SmartModeActionUnavailableDialog>(SmartModeActionUnavailableDialog::class, ::SmartModeActionUnavailableDialog) {
    val messageAttr = requiredValue("message", String.serializer())
    val suggestEnablingSmartModeAttr = requiredValue("suggestEnablingSmartMode", Boolean.serializer())
  }
}
