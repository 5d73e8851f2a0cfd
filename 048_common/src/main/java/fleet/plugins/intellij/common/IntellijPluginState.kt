/*
 * Defines a durable entity holding one required String directories prefix, exposed as a mutable
 * property that reads and writes DirectoriesPrefixAttr.
 */
package fleet.plugins.intellij.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

data class IntellijPluginState(override val eid: EID): Entity {
  companion object : DurableEntityType<IntellijPluginState>(IntellijPluginState::class, ::IntellijPluginState) {
    val DirectoriesPrefixAttr = requiredValue("directoriesPrefix", String.serializer())
  }

  var directoriesPrefix: String by DirectoriesPrefixAttr
}
