/*
 * Builds a function that, when run inside a change, shows an error notification titled "Profiling
 * not started" in the profiling category with the given text.
 */
package fleet.plugins.devkit.frontend.selfprofiling

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification

fun startupProfilingErrorNotification(error: String): ChangeScope.() -> NotificationEntity {
    return {
        showNotification(profilingCategory, "Profiling not started", icon = NotificationIcon.error, text = error)
    }
}
