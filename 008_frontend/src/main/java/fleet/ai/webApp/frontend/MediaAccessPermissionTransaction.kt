/*
 * Logs a media permission request to the console output as an Info line stamped in epoch
 * milliseconds.
 */
package fleet.ai.webApp.frontend

import com.jetbrains.rhizomedb.ChangeScope
import kotlinx.datetime.Clock

internal class MediaAccessPermissionTransaction(
  val entity: WebAppPreviewEntity,
  val requestedPermissions: Int,
  val requestingUrl: String?,
) : (ChangeScope) -> Unit {
  override fun invoke(changeAsync: ChangeScope) {
    // No 30-second or 100-entry trim is applied here, unlike ConsoleMessageTransaction.
    entity.consoleOutput = entity.consoleOutput + WebLogLine(
      "Permission requested $requestedPermissions for $requestingUrl",
      WebLogLine.WebLogLevel.Info,
      Clock.System.now().toEpochMilliseconds()
    )
  }
}
