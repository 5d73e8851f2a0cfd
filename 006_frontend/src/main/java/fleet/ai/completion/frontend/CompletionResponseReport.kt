/*
 * Reports a finished completion response as a suspendable action that measures total time since
 * the request started and logs prompt size, first-response time and response length for the given
 * UID.
 */
package fleet.ai.completion.frontend

import fleet.ai.frontend.api.internal.AiReports
import fleet.util.UID
import kotlin.Lazy
import kotlin.jvm.internal.Ref
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineScope

internal class CompletionResponseReport(private val requestStart: TimeSource.Monotonic.ValueTimeMark, private val reported: AiReports.AiCompletion, private val uid: UID, private val firstTime: Ref.ObjectRef<Long?>, private val text: String, private val paramsJson: Lazy<String>) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val totalTime = requestStart.elapsedNow().inWholeMilliseconds
    reported.logPromptSent(uid, paramsJson.value.length)
    // Logs 0 ms when the shared first-response time was never recorded.
    reported.logResponseStart(uid, firstTime.element ?: 0L)
    reported.logResponseReceived(uid, text.length, totalTime)
  }
}
