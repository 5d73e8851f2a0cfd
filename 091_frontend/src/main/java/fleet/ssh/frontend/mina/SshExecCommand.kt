/*
 * Carries the streams and exit status of an SSH command and renders its optional log into one text
 * report once the command ends.
 */
package fleet.ssh.frontend.mina

import fleet.api.ExitStatus
import fleet.rpc.core.Blob
import fleet.util.async.catching
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.toList

data class SshExecCommand(
    val stdout: ReceiveChannel<Blob>,
    val stderr: ReceiveChannel<Blob>,
    val exitStatus: Deferred<ExitStatus>,
    private val log: ReceiveChannel<ProcessOutputEntry>? = null,
) {

  internal suspend fun collectLog(): String? {
    return if (log == null) {
      FleetSshConnection.logger.warn("createReadOnlyEditorWithLog was called on SshExecCommand without log. `withLogging = true` should be passed to execNonInteractiveCommand!")
      null
    }
    else if (log.isClosedForReceive) {
      // Collecting the log consumes the channel, so a second call finds it closed.
      error("createReadOnlyEditorWithLog can only be called once!")
    }
    else {
      // A failed exit status is caught and shows as null in the header.
      val exit = catching { exitStatus.await() }
      // Entries are split per line, keeping their type; stdout lines, header first, are then
      // separated from stderr lines.
      val log = (listOf(
        ProcessOutputEntry("Error while connecting via ssh. Command exited with status ${exit.getOrNull()}.", OutputType.Stdout)
      ) + log.consumeAsFlow().toList().flatMap { entry -> entry.text.lines().map { ProcessOutputEntry(it, entry.type) } })
        .partition { it.type == OutputType.Stdout }
      // Stderr lines are added under an Error output heading only when they are not blank.
      log.first.joinToString("\n") { it.text } +
      log.second.joinToString("\n") { it.text }.let {
        if (it.isNotBlank()) {
          "\nError output:\n$it"
        }
        else {
          ""
        }
      }
    }
  }
}
