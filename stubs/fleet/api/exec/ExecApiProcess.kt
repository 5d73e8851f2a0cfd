// Stand-in for the host platform's handle of a started process: its output streams, its input, its pid and its end.
package fleet.api.exec

import fleet.api.ExitStatus
import fleet.rpc.core.Blob
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

data class ExecApiProcess(
  val stdout: ReceiveChannel<Blob>,
  val stderr: ReceiveChannel<Blob>,
  val stdin: SendChannel<Blob> = Channel<Blob>().also { it.close() },
  val pid: Int? = null,
  /** Completes with the exit status once the process has ended. */
  val termination: Deferred<ExitStatus> = CompletableDeferred(ExitStatus(0)),
  private val process: java.lang.Process? = null,
) {
  /** Ends the process. */
  fun destroy() {
    process?.destroy()
  }
}
