package fleet.ssh.frontend

import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification
import fleet.kernel.change

/** The category the SSH plug-in's notifications come in. */
val sshCategory: NotificationCategory = NotificationCategory(NotificationCategoryId("ssh"), "SSH")

/** Shows the notification [title] with [text] in [sshCategory], as an error or as information. */
suspend fun createSshNotification(title: String, text: String, isError: Boolean) {
  change {
    showNotification(sshCategory, title, icon = if (isError) NotificationIcon.error else NotificationIcon.info, text = text)
  }
}
