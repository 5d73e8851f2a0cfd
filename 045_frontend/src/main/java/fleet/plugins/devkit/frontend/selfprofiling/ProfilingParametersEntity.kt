package fleet.plugins.devkit.frontend.selfprofiling

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class ProfilingParametersEntity(override val eid: EID) : Entity {
  companion object : EntityType<ProfilingParametersEntity>(ProfilingParametersEntity::class, ::ProfilingParametersEntity) {
    /**
     * Both default strings are stored together as one serialized value.
     */
    val DefaultsAttr = requiredValue("defaults", ProfilingOptionsDefaults.serializer())
    /**
     * A required reference to a separate ProfilingParametersDialogOptions entity, which must be
     * supplied when this one is created.
     */
    val OptionsAttr = requiredRef<ProfilingParametersDialogOptions>("options")
    // Not persisted: the callback only lives in memory
    val CallbackAttr = requiredTransient<suspend (String, String) -> Unit>("callback")
  }

  val options: ProfilingParametersDialogOptions by OptionsAttr
  val defaults: ProfilingOptionsDefaults by DefaultsAttr
  val callback: suspend (String, String) -> Unit by CallbackAttr
}
