// Stand-in for the host's notifications: whether the user has seen a notification.
package fleet.frontend.notifications

enum class NotificationState { NEW, READ }
