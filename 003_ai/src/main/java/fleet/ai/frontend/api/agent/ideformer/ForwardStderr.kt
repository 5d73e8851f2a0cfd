package fleet.ai.frontend.api.agent.ideformer

import fleet.api.exec.Process
import fleet.api.lines
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.receiveAsFlow

/** reads lines from `stderr` and emits them into `this` flow,
 * grabs the server address from the incoming stderr stream into `addressJob` (if not already written) */
internal suspend fun FlowCollector<String>.forwardStderr(process: Process, addressJob: CompletableDeferred<IdeformerAddress>) {
  try {
    val downstream = this
    process.stderr.receiveAsFlow().lines().collect { line ->
      if (!addressJob.isCompleted) {
        parseServerAddress(line)?.let { uri ->
          addressJob.complete(uri)
        }
      }
      // Every line goes downstream, including the one that carried the address.
      downstream.emit(line)
    }
  }
  finally {
    // Also runs on failure or cancellation, so anyone awaiting addressJob never hangs.
    if (!addressJob.isCompleted) {
      // stderr ended before any server address was seen
      addressJob.cancel()
    }
  }
}
