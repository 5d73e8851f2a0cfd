package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.dock.api.KeychainApi
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import fleet.util.logging.KLoggers
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

private val logger by lazy { KLoggers.logger(InternalActionId::class) }

private val internalCategory = NotificationCategory(NotificationCategoryId("internal"), "Internal")

/** Logs one exception whose message runs over many lines. */
internal fun logLongException() {
  logger.error(RuntimeException("Long exception\n" + (1..200).joinToString("\n") { "line $it of a long exception message" }))
}

/** Logs ten exceptions, one after another. */
internal suspend fun logTenExceptions() {
  repeat(10) { logger.error(RuntimeException("Exception ${it + 1} of 10")) }
}

/** The callback throws as the action is performed, before any coroutine is started. */
internal fun ActionBuilder.throwIntentException(): Presenter = callback {
  throw RuntimeException("Intent exception")
}

/** Shows each demo notification, in the order of their numbers, in one change. */
internal suspend fun testNotifications(pluginScope: PluginScope) {
  change {
    ExceptionNotification(pluginScope)(this)
    primaryButtonNotification()
    secondaryButtonNotification()
    DeleteLinkNotification(pluginScope)(this)
    PrimaryButtonNotification()(this)
    TwoLinksNotification()(this)
    MultipleLinksNotification(pluginScope)(this)
  }
}

/** The shared part of a change runs on the workspace server, so the exception is thrown there. */
internal suspend fun throwExceptionOnWorkspaceServer() {
  change {
    shared { throw RuntimeException("Exception on workspace server") }
  }
}

/** The notification of a backend that ran out of memory and restarts by itself. */
internal suspend fun showIjOomAutoRestart() {
  change {
    showNotification(internalCategory, "IntelliJ backend ran out of memory", NotificationIcon.error, text = "The backend restarts automatically.")
  }
}

/** The notification of a backend that ran out of memory and waits for the user to restart it. */
internal suspend fun showIjOomManualRestart() {
  change {
    showNotification(internalCategory, "IntelliJ backend ran out of memory", NotificationIcon.error, text = "Restart the backend to continue.")
  }
}

/** Tells whether the password read back from [keychain] is the one written to it. */
internal fun ChangeScope.keychainChange(eq: Boolean, keychain: KeychainApi) {
  showNotification(internalCategory, if (eq) "Keychain works" else "Keychain returned another password",
                   if (eq) NotificationIcon.success else NotificationIcon.error, text = keychain::class.simpleName)
}
