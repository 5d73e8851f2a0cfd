package fleet.plugins.devkit.frontend.selfprofiling

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer

data class ProfilingParametersDialogOptions(override val eid: EID) : Entity {
  companion object : EntityType<ProfilingParametersDialogOptions>(ProfilingParametersDialogOptions::class, ::ProfilingParametersDialogOptions) {
    /**
     * Optional attributes read back as null when never set, hence the nullable additionalText and
     * startButtonCaption.
     */
    val AdditionalTextAttr = optionalValue("additionalText", String.serializer())
    val KeyPrefixAttr = requiredValue("keyPrefix", String.serializer())
    val StartOptionsAttr = requiredValue("startOptions", String.serializer())
    /**
     * StopOptionsAttr stays required even when this is false, so every entity must still carry a
     * stop string.
     */
    val NeedStopOptionsAttr = requiredValue("needStopOptions", Boolean.serializer())
    val StopOptionsAttr = requiredValue("stopOptions", String.serializer())
    val StartButtonCaptionAttr = optionalValue("startButtonCaption", String.serializer())
  }

  val additionalText: String? by AdditionalTextAttr
  val keyPrefix: String by KeyPrefixAttr
  val startOptions: String by StartOptionsAttr
  val needStopOptions: Boolean by NeedStopOptionsAttr
  val stopOptions: String by StopOptionsAttr
  val startButtonCaption: String? by StartButtonCaptionAttr
}
