/*
 * Holds the request details needed to log the start of a completion's execution metadata, so the
 * logging can run later inside a database change scope and return the metadata record or null.
 */
package fleet.ai.completion.frontend

import ai.grazie.model.task.exec.TaskParameters
import ai.grazie.model.task.id.TaskID
import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.completion.frontend.debug.history.AiCompletionExecutionMetadata
import fleet.ai.completion.frontend.debug.history.logCompletionExecutionMetadataStart
import fleet.api.FileAddress
import fleet.util.UID
import kotlin.Lazy
import kotlin.time.Duration

internal class LogCompletionMetadataStart(
  private val uid: UID,
  private val languageIdOrUnknown: String,
  private val provider: AiCompletionGrazieTaskProvider,
  private val taskID: TaskID,
  private val params: TaskParameters,
  private val address: FileAddress,
  private val paramsTime: Duration,
  private val paramsJson: Lazy<String>,
) : (ChangeScope) -> AiCompletionExecutionMetadata? {
  /**
   * Reading paramsJson.value builds the serialized parameters here if nothing has read them yet,
   * and the parameter build time is passed as whole milliseconds converted to Int.
   */
  override fun invoke(change: ChangeScope): AiCompletionExecutionMetadata? = change.logCompletionExecutionMetadataStart(uid, languageIdOrUnknown, provider.name, taskID, params, address, paramsJson.value, paramsTime.inWholeMilliseconds.toInt())
}
