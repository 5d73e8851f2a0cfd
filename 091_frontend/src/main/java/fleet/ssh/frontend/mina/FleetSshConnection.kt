package fleet.ssh.frontend.mina

import fleet.api.ExitStatus
import fleet.rpc.core.Blob
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import java.io.OutputStream
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import org.apache.sshd.client.future.OpenFuture
import org.apache.sshd.client.session.ClientSession
import org.apache.sshd.common.SshException

/**
 * One SSH connection to a host: the session that [job]'s session loop keeps open (a new one after
 * each drop), and the remote commands run over it. It ends with [job].
 */
class FleetSshConnection(
  private val sessionFlow: StateFlow<ClientSession?>,
  private val job: Job,
  /** What the remote workspace is told about the forwarded SSH agent, if the agent is forwarded. */
  val forwardSshAgentParameter: String? = null,
) {
  companion object {
    internal val logger: KLogger = KLoggers.logger(FleetSshConnection::class)
  }

  private val closed = MutableStateFlow(false).also { flow -> job.invokeOnCompletion { flow.value = true } }

  /** The session opened last (it may have been closed since), null before the first one. */
  val latestSession: StateFlow<ClientSession?> get() = sessionFlow

  fun isConnected(): Boolean = !job.isCompleted && sessionFlow.value?.isOpen == true

  /** Runs [action] once the connection has ended. */
  fun onShutdown(action: () -> Unit) {
    job.invokeOnCompletion { action() }
  }

  /** Waits for an open session; fails once the connection has ended. */
  internal suspend fun awaitSession(): ClientSession =
    combine(sessionFlow, closed) { session, closed ->
      if (closed) throw SshException("SSH connection is closed")
      session?.takeIf { it.isOpen }
    }.filterNotNull().first()

  /**
   * Runs [command] on the remote host over [session] and hands it to [body] while it runs: its
   * stdout, stderr, exit status and, [withLogging], a log of both streams.
   */
  suspend fun <T> execNonInteractiveCommand(
    session: ClientSession,
    command: String,
    withLogging: Boolean,
    body: suspend CoroutineScope.(SshExecCommand) -> T,
  ): T = coroutineScope {
    val stdout = Channel<Blob>(Channel.UNLIMITED)
    val stderr = Channel<Blob>(Channel.UNLIMITED)
    val log = if (withLogging) Channel<ProcessOutputEntry>(Channel.UNLIMITED) else null
    val exitStatus = CompletableDeferred<ExitStatus>()
    val channel = session.createExecChannel(command)
    channel.out = ChannelOutputStream(stdout, log, OutputType.Stdout)
    channel.err = ChannelOutputStream(stderr, log, OutputType.Stderr)
    channel.addCloseFutureListener {
      stdout.close()
      stderr.close()
      log?.close()
      channel.exitStatus?.let { exitStatus.complete(ExitStatus(it)) }
      ?: exitStatus.completeExceptionally(SshException("Remote command ended without an exit status: $command"))
    }
    try {
      suspendCancellableCoroutine { continuation -> channel.open().addListener(AwaitFutureListener<OpenFuture>(continuation)) }
      body(SshExecCommand(stdout, stderr, exitStatus, log))
    }
    finally {
      channel.close(false)
    }
  }

  /** Hands what the remote command writes to [channel], and to [log] as text. */
  private class ChannelOutputStream(
    private val channel: SendChannel<Blob>,
    private val log: SendChannel<ProcessOutputEntry>?,
    private val type: OutputType,
  ) : OutputStream() {
    override fun write(b: Int) = write(byteArrayOf(b.toByte()), 0, 1)

    override fun write(b: ByteArray, off: Int, len: Int) {
      val bytes = b.copyOfRange(off, off + len)
      channel.trySend(Blob(bytes))
      log?.trySend(ProcessOutputEntry(bytes.decodeToString(), type))
    }
  }
}

/**
 * Runs [body] over an open session. When it fails because that session dropped, it runs again over
 * the session the connection opens next; any other failure is thrown.
 */
suspend fun <T> FleetSshConnection.retry(body: suspend CoroutineScope.(ClientSession) -> T): T {
  while (true) {
    val session = awaitSession()
    try {
      return coroutineScope { body(session) }
    }
    catch (e: Exception) {
      if (session.isOpen || !currentCoroutineContext().isActive) throw e
      FleetSshConnection.logger.info { "SSH session closed while in use, retrying on the next one: ${e.message}" }
    }
  }
}
