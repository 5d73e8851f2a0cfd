/*
 * Watches every Smart Mode problem entity and, for each one with Error severity, shows a
 * notification in the Smart Mode category. Each action entity linked to that problem becomes a
 * link on the notification. Inside a change block it builds the title from the problem's category
 * and title, and sets stickiness by whether the Smart Mode toolbar popup is open. It also
 * registers a dispose hook, so the notification is deleted when the problem entity goes away.
 */
package fleet.plugins.smartMode.frontend.impl

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.MainToolbarPopup
import fleet.frontend.layout.lastFocusedWindowOrNull
import fleet.frontend.layout.layout
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLinkDefault
import fleet.frontend.notifications.showNotification
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.plugins.smartMode.common.api.SmartModeProblemSeverity
import fleet.plugins.smartMode.common.api.category
import fleet.plugins.smartMode.common.api.descriptor
import fleet.plugins.smartMode.common.api.title
import fleet.plugins.smartMode.common.impl.SmartModeProblemEntity
import fleet.plugins.smartMode.frontend.api.SmartModeProblemActionEntity
import fleet.plugins.smartMode.frontend.api.SmartProblemDataKey
import elnovia.model.performAction

val SmartModeNotificationProblemCategory = NotificationCategory(
  id = NotificationCategoryId("smartMode"),
  title = "Smart Mode"
)

suspend fun smartModeProblemWorker(pluginScope: PluginScope) {
  launchOnEachEntity(SmartModeProblemEntity) { smartModeProblemEntity ->
    change {
      // Problems of any other severity get no notification and no dispose hook.
      if (smartModeProblemEntity.severity != SmartModeProblemSeverity.Error) return@change

      var smartModePopupOpened = false

      lastFocusedWindowOrNull()?.layout()?.header?.activePopup?.let {
        if (it == MainToolbarPopup.SmartMode) smartModePopupOpened = true
      }

      // If the Smart Mode popup is already open in the last focused window, the notification is
      // not sticky. With no focused window or another popup, it is sticky.
      val shouldBeSticky = !smartModePopupOpened

      val problemData = smartModeProblemEntity.problemData
      val notificationTitle = buildString {
        problemData.category?.let {
          append(it + ":\u00A0")
        }
        append(problemData.title ?: "Smart Mode problem")
      }

      val notification = showNotification(
        category = SmartModeNotificationProblemCategory,
        title = notificationTitle,
        icon = NotificationIcon(IconKeys.SmartModeError),
        descriptor = problemData.descriptor,
        isSticky = shouldBeSticky,
        links = entities(SmartModeProblemActionEntity.SmartModeProblemIdAttr, smartModeProblemEntity.id).map { action ->
          NotificationLinkDefault(action.extendedTitle ?: action.title) {
            // Each link runs its action with the problem data added to the action context under
            // SmartProblemDataKey.
            performAction(actionContext.put(SmartProblemDataKey, problemData), action.action)
          }
        }
      )

      smartModeProblemEntity.onDispose(pluginScope) {
        pluginScope.changeAsync {
          // The notification may already be gone, for instance after being dismissed, so its
          // existence is checked before it is deleted.
          if (notification.exists()) {
            delete(notification)
          }
        }
      }
    }
  }
}
