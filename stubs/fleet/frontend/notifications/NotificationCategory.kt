// Stand-in for the host's notifications: a category that notifications are shown and muted by.
package fleet.frontend.notifications

data class NotificationCategory(val id: NotificationCategoryId, val title: String)
