// Stand-in for the host's settings notifications: how grave a notification about the settings is.
package fleet.frontend.settings.notification

enum class SettingsNotificationType { ERROR, WARNING, INFO }
