// Stand-in for the host's internal UI: the latencies the frontend measures for user events, as they come (none in the stand-in, which handles no events).
package fleet.frontend.ui.internal

import androidx.compose.runtime.CompositionLocal
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/** One measured latency: the span that was measured and how long it took, in milliseconds. */
data class LatencyStat(val name: String, val value: Int)

val latencyStats: MutableSharedFlow<LatencyStat> = MutableSharedFlow(extraBufferCapacity = 64)

val LocalLatencyStats: CompositionLocal<Flow<LatencyStat>> = CompositionLocal { latencyStats }
