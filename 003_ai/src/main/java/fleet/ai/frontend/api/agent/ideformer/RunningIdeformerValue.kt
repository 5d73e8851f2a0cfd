/*
 * Holds a block that must wait until the local Ideformer process publishes its address, and then
 * runs that block with the address. The whole invocation happens inside loggingJob.use. The
 * address is awaited under a progress indicator, startup timings are logged, and only then does
 * the block start.
 */
package fleet.ai.frontend.api.agent.ideformer

import kotlinx.coroutines.coroutineScope
import fleet.api.ProtocolPath
import fleet.common.topology.Host
import fleet.common.withProgress
import fleet.util.async.use
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.time.TimeSource
import kotlin.time.TimeSource.Monotonic.ValueTimeMark

internal class RunningIdeformerValue<T>(
  private val loggingJob: Job,
  private val block: suspend CoroutineScope.(IdeformerAddress) -> T,
  private val addressJob: CompletableDeferred<IdeformerAddress>,
  private val host: Host,
  private val path: ProtocolPath,
  private val processStartedMark: ValueTimeMark,
  private val startMark: ValueTimeMark,
) {
  suspend operator fun invoke(): T = loggingJob.use {
    val address = withProgress("Waiting for the local Ideformer instance") {
      addressJob.await().withFixedLocalHostAddress()
    }
    // Both logged durations are offsets from startMark. For example, marks at 120 ms and 450 ms
    // after startMark log 120ms and 450ms.
    val processReadyMark = TimeSource.Monotonic.markNow()
    // takeIf skips building the message string when debug logging is off.
    IdeFormer.logger.takeIf { it.isDebugEnabled }?.debug("""
          |Started Ideformer process on ${host.hostId}:
          |  Path: $path
          |  Address: $address
          |  Process started after ${processStartedMark - startMark}
          |  Process became ready after ${processReadyMark - startMark}
          """.trimMargin())
    // coroutineScope makes invoke wait for every coroutine the block launches before it returns.
    coroutineScope { block(this, address) }
  }
}
