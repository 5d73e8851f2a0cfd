/*
 * Defines the durable entity that carries an Xmx notification's title, message, save-button text,
 * proposed Xmx value in megabytes and optional host. It implements SharedNotificationPayload, so
 * it can act as a notification payload. Instances are created by
 * SharedIntellijXmxNotificationEntity, and each property delegates to an attribute declared in the
 * companion.
 */
package fleet.plugins.intellij.common

import com.jetbrains.rhizomedb.Attributes
import fleet.api.HostId
import fleet.common.notifications.SharedNotificationPayload
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

public data class SharedIntellijXmxNotificationPayloadEntity(
  override val eid: Int,
) : SharedNotificationPayload {
  public val title: String by titleAttr

  public val message: String by messageAttr

  public val saveButtonText: String by saveButtonTextAttr

  public val newXmxMbValue: Int by newXmxMbValueAttr

  public val hostId: HostId? by hostIdAttr

  /**
   * The companion is both the entity type passed to new and the holder of the attribute keys that
   * the setters and property delegates share.
   */
  public companion object : DurableEntityType<SharedIntellijXmxNotificationPayloadEntity>(SharedIntellijXmxNotificationPayloadEntity::class,
      ::SharedIntellijXmxNotificationPayloadEntity) {
    public val titleAttr: Attributes<SharedIntellijXmxNotificationPayloadEntity>.Required<String> = requiredValue<String>("title", String.serializer())

    public val messageAttr: Attributes<SharedIntellijXmxNotificationPayloadEntity>.Required<String> = requiredValue<String>("message", String.serializer())

    public val saveButtonTextAttr: Attributes<SharedIntellijXmxNotificationPayloadEntity>.Required<String> = requiredValue<String>("saveButtonText", String.serializer())

    public val newXmxMbValueAttr: Attributes<SharedIntellijXmxNotificationPayloadEntity>.Required<Int> = requiredValue<Int>("newXmxMbValue", Int.serializer())

    /**
     * This is the only attribute declared with optionalValue, which is why hostId is the only
     * nullable property.
     */
    public val hostIdAttr: Attributes<SharedIntellijXmxNotificationPayloadEntity>.Optional<HostId> = optionalValue<HostId>("hostId", HostId.serializer())
  }
}
