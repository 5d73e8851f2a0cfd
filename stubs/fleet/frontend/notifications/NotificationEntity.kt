// Stand-in for the host's notifications: a notification shown to the user, kept in the store until dismissed.
package fleet.frontend.notifications

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import kotlinx.serialization.builtins.serializer

data class NotificationEntity(override val eid: EID) : Entity {
  val categoryId: String by categoryIdAttr
  val title: String by titleAttr
  val icon: NotificationIcon? by iconAttr
  val text: String? by textAttr
  val buttons: List<NotificationButton> by buttonsAttr
  val links: List<NotificationLink> by linksAttr
  val state: NotificationState by stateAttr
  /** The longer text shown beside the title, if any. */
  val description: String? by descriptionAttr
  /** Whether it stays until the user dismisses it, rather than fading. */
  val isSticky: Boolean by isStickyAttr

  override fun toString(): String = "NotificationEntity($eid, \"$title\")"

  companion object : EntityType<NotificationEntity>(NotificationEntity::class, ::NotificationEntity) {
    val categoryIdAttr = requiredValue("categoryId", String.serializer())
    val titleAttr = requiredValue("title", String.serializer())
    val iconAttr = optionalTransient<NotificationIcon>("icon")
    val textAttr = optionalValue("text", String.serializer())
    val buttonsAttr = requiredTransient<List<NotificationButton>>("buttons")
    val linksAttr = requiredTransient<List<NotificationLink>>("links")
    val categoryAttr = requiredTransient<NotificationCategoryId>("category", Indexing.INDEXED)
    val stateAttr = requiredTransient<NotificationState>("state", defaultValue = { NotificationState.NEW })
    val descriptionAttr = optionalValue("description", String.serializer())
    val isStickyAttr = requiredValue("isSticky", Boolean.serializer(), defaultValue = { false })
  }
}
