/*
 * Defines a durable, shared notification payload entity that stores a settings key string, a host
 * id and a title. The companion registers the entity type and its three required attributes, and
 * the properties read them by delegation.
 */
package fleet.python.common

import com.jetbrains.rhizomedb.Indexing
import fleet.api.HostId
import fleet.common.notifications.SharedNotificationPayload
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

data class PythonMissingToolchainExecutableNotificationPayload(override val eid: Int) : SharedNotificationPayload {
  companion object : DurableEntityType<PythonMissingToolchainExecutableNotificationPayload>(
    PythonMissingToolchainExecutableNotificationPayload::class,
    ::PythonMissingToolchainExecutableNotificationPayload
  ) {
    /**
     * The only indexed attribute, so payloads can be looked up by settings key.
     */
    val SettingsKeyAttr: Required<String> = requiredValue("settingsKey", String.serializer(), Indexing.INDEXED)
    val HostIdAttr: Required<HostId> = requiredValue("hostId", HostId.serializer())
    val TitleAttr: Required<String> = requiredValue("title", String.serializer())
  }

  val settingsKey: String by SettingsKeyAttr
  val hostId: HostId by HostIdAttr
  val title: String by TitleAttr
}
