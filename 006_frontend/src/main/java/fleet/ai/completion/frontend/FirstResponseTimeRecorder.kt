/*
 * Records the milliseconds from request start to the first streamed data, writing them into a
 * shared holder that CompletionResponseReport later reads.
 */
package fleet.ai.completion.frontend

import ai.grazie.model.task.data.TaskStreamData
import kotlin.jvm.internal.Ref
import kotlin.time.TimeSource

internal class FirstResponseTimeRecorder(private val firstTime: Ref.ObjectRef<Long?>, private val requestStart: TimeSource.Monotonic.ValueTimeMark) : suspend (TaskStreamData) -> Unit {
  override suspend fun invoke(streamData: TaskStreamData) {
    // Only the first call writes, so later chunks keep the earliest time.
    if (null == firstTime.element) {
      firstTime.element =
        requestStart.elapsedNow().inWholeMilliseconds
    }
  }
}
