package fleet.plugins.smartMode.frontend.impl

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.kernel.shared
import fleet.plugins.smartMode.common.api.SharedBackendNotificationPayload

/**
 * Runs once the notification made for [notification] is gone: the shared payload goes too, so the
 * backend's notification is not reported again.
 */
internal class BackendNotificationChange(private val notification: SharedBackendNotificationPayload) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.shared {
      if (notification.exists()) delete(notification)
    }
  }
}
