// Stand-in for the host's notifications: the id of a category of notifications.
package fleet.frontend.notifications

data class NotificationCategoryId(val id: String)
