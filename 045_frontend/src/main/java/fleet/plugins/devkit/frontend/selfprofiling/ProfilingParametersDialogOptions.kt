/*
 * Defines a rhizomedb entity type holding the settings a profiling-parameters dialog is built
 * from. The companion object declares each attribute with its name and serializer, and the class
 * exposes each attribute as a property delegated to it. Optional attributes read back as null when
 * unset, while required ones must be present on every entity.
 */
package fleet.plugins.devkit.frontend.selfprofiling

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer

data class ProfilingParametersDialogOptions(override val eid: EID) : Entity {
  /**
   * The constructor reference lets the entity type wrap a bare EID as this class.
   */
  companion object : EntityType<ProfilingParametersDialogOptions>(ProfilingParametersDialogOptions::class, ::ProfilingParametersDialogOptions) {
    val additionalTextAttr = optionalValue("additionalText", String.serializer())
    val keyPrefixAttr = requiredValue("keyPrefix", String.serializer())
    val startOptionsAttr = requiredValue("startOptions", String.serializer())
    /**
     * stopOptionsAttr stays required even when this is false, so every entity must still carry a
     * stop string.
     */
    val needStopOptionsAttr = requiredValue("needStopOptions", Boolean.serializer())
    val stopOptionsAttr = requiredValue("stopOptions", String.serializer())
    val startButtonCaptionAttr = optionalValue("startButtonCaption", String.serializer())
  }

  val additionalText: String? by additionalTextAttr
  val keyPrefix: String by keyPrefixAttr
  val startOptions: String by startOptionsAttr
  val needStopOptions: Boolean by needStopOptionsAttr
  val stopOptions: String by stopOptionsAttr
  val startButtonCaption: String? by startButtonCaptionAttr
}
