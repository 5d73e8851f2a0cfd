// Stand-in for the host's run API (v2): writing text to a launch step's terminal, as standard output or error.
package fleet.workspace.run.api.v2.internal

import fleet.common.run.api.PtyCommand
import fleet.workspace.run.api.v2.PtyOutputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/** Writes to a terminal in the order written; there is no colour here, so stderr reads as stdout. */
class PtyPrinter internal constructor(private val texts: Channel<String>) {
  fun appendStdout(text: String) {
    texts.trySend(text)
  }

  fun appendStderr(text: String) {
    texts.trySend(text)
  }
}

/** Runs [body] with a printer to the step's terminal; returns once [body], its coroutines and the writes are done. */
suspend fun PtyOutputScope<*, *>.withPrinter(body: suspend CoroutineScope.(PtyPrinter) -> Unit) {
  val texts = Channel<String>(Channel.UNLIMITED)
  coroutineScope {
    val writer = launch { for (text in texts) ptyOutput.appendHistory(PtyCommand.AppendHistory(text, System.currentTimeMillis())) }
    try {
      coroutineScope { body(PtyPrinter(texts)) }
    }
    finally {
      texts.close()
    }
    writer.join()
  }
}
