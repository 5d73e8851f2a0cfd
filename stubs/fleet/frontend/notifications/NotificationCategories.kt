// Stand-in for the host's notifications: the application's own categories that plug-ins show notifications in.
package fleet.frontend.notifications

/** Errors that the user should see. */
val errorsCategory = NotificationCategory(NotificationCategoryId("errors"), "Errors")

/** Notifications of no more specific category. */
val commonCategory = NotificationCategory(NotificationCategoryId("common"), "Common")
