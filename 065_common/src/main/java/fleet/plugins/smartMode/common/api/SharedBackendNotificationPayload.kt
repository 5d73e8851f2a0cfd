/*
 * Defines a durable database entity for a backend notification that is known by its integer eid
 * alone. The companion registers three attributes, each under a string name with a serializer. The
 * instance properties read those attributes by delegation, so each value comes from the database
 * entry for that eid and not from fields in the class.
 */
package fleet.plugins.smartMode.common.api

import com.jetbrains.rhizomedb.Attributes
import fleet.api.BackendNotificationType
import fleet.common.notifications.SharedNotificationPayload
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

/**
 * Durable entity holding the type, title and optional description of a shared backend notification.
 */
data class SharedBackendNotificationPayload(override val eid: Int) : SharedNotificationPayload {
  companion object : DurableEntityType<SharedBackendNotificationPayload>(
    SharedBackendNotificationPayload::class, ::SharedBackendNotificationPayload) {
    internal val NotificationTypeAttr: Attributes<SharedBackendNotificationPayload>.Required<BackendNotificationType> = requiredValue("notificationType", BackendNotificationType.serializer())
    internal val TitleAttr: Attributes<SharedBackendNotificationPayload>.Required<String> = requiredValue("title", String.serializer())
    /**
     * This attribute is optional, so description is null on an entity where it was never set.
     */
    internal val DescriptionAttr: Attributes<SharedBackendNotificationPayload>.Optional<String> = optionalValue("description", String.serializer())
  }

  val notificationType: BackendNotificationType by NotificationTypeAttr
  val title: String by TitleAttr
  val description: String? by DescriptionAttr

  /**
   * Builds the text shown on a test failure from type and title and leaves the description out.
   */
  override fun detailsForTestFailure(): String =
    "SharedBackendNotificationEntity Type: [$notificationType] Title: [$title]"
}
