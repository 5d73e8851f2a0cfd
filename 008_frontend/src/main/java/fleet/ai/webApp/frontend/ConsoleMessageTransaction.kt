/*
 * Appends one browser console message to the preview entity's console output, then trims the list
 * by age and size.
 */
package fleet.ai.webApp.frontend

import com.jetbrains.rhizomedb.ChangeScope
import kotlinx.datetime.Clock
import org.cef.CefSettings

internal class ConsoleMessageTransaction(
  private val level: CefSettings.LogSeverity,
  private val entity: WebAppPreviewEntity,
  private val source: String?,
  private val line: Int,
  private val message: String) : (ChangeScope) -> Unit {
    override fun invoke(changeAsync: ChangeScope) {
      val level1 = toWebLogLevel(level)
      entity.consoleOutput = entity.consoleOutput + WebLogLine(buildString {
        append(level1.name)
        append(": ")
        if (source != null) {
          append(" (")
          append(source)
          // A negative line number leaves only the source inside the parentheses.
          if (line >= 0) {
            append(':')
            append(line)
          }
          append(')')
        }
        append('\n')
        append(message)
      }, level1, Clock.System.now().toEpochMilliseconds())
      // Drop leading entries older than 30 seconds and keep at most the last 100 entries
      entity.consoleOutput = entity.consoleOutput.dropWhile {
        it.timestamp + 30_000 < Clock.System.now().toEpochMilliseconds()
      }.takeLast(100)
    }
}
