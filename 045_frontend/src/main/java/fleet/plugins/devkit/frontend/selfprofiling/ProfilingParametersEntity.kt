/*
 * Entity that bundles a dialog's options entity, its default start and stop strings, and a suspend
 * callback taking two strings. The options are held as a reference to a
 * ProfilingParametersDialogOptions entity, while the defaults are serialized as one value.
 */
package fleet.plugins.devkit.frontend.selfprofiling

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class ProfilingParametersEntity(override val eid: EID) : Entity {
  companion object : EntityType<ProfilingParametersEntity>(ProfilingParametersEntity::class, ::ProfilingParametersEntity) {
    val defaultsAttr = requiredValue("defaults", ProfilingOptionsDefaults.serializer())
    val optionsAttr = requiredRef<ProfilingParametersDialogOptions>("options")
    // Not persisted: the callback only lives in memory
    val callbackAttr = requiredTransient<suspend (String, String) -> Unit>("callback")
  }

  val options: ProfilingParametersDialogOptions by optionsAttr
  val defaults: ProfilingOptionsDefaults by defaultsAttr
  val callback: suspend (String, String) -> Unit by callbackAttr
}
