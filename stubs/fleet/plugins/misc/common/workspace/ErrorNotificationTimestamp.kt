// Stand-in for the file-system daemon's error reporting: when a notification was raised, so a fetch can resume after it.
package fleet.plugins.misc.common.workspace

import kotlinx.serialization.Serializable

@Serializable
data class ErrorNotificationTimestamp(val epochMillis: Long)
