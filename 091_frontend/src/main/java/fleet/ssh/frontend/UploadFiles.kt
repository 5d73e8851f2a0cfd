/*
 * Copies local files to a remote host by starting one exec channel per file and piping the file's
 * bytes to a shell command's stdin. The upload helper reads each file, chooses its remote target
 * and updates a shared progress count. It runs either sequentially or as sibling coroutines. Each
 * file's upload goes through retry, so a dropped session restarts that file over the connection's
 * next session.
 */
package fleet.ssh.frontend

import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.SimpleProgressProvider
import fleet.ssh.frontend.mina.AwaitFutureListener
import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.ssh.frontend.mina.retry
import java.io.ByteArrayInputStream
import java.nio.file.Files
import java.nio.file.Path
import java.util.Base64
import java.util.concurrent.atomic.AtomicInteger
import kotlin.io.path.name
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import org.apache.sshd.client.future.OpenFuture
import org.apache.sshd.client.session.ClientSession

/**
 * Uploads each local file of [mapping] to its remote path (into it, where [targetIsDirectory]), through the remote
 * shell's stdin; one after another, or all at once where [parallelUpload]. [isPrivate] files are readable by their
 * owner only.
 */
internal suspend fun FleetSshConnection.uploadFiles(
  mapping: Map<Path, ProtocolPath>,
  progressProvider: SimpleProgressProvider,
  targetIsDirectory: Boolean,
  parallelUpload: Boolean,
  isPrivate: Boolean = false,
) {
  // Atomic because parallel uploads finish on different threads; with 4 files the fractions go
  // 0.25, 0.5, 0.75, 1.0 in completion order.
  val done = AtomicInteger()
  suspend fun upload(local: Path, remote: ProtocolPath) {
    // With a directory target, local /tmp/a.jar and remote /opt/x give /opt/x/a.jar.
    val target = if (targetIsDirectory) remote.resolveChild(local.name) else remote
    // The file is read inside the retry block, so every attempt rereads it whole into memory.
    retry { session -> uploadFile(session, Files.readAllBytes(local), target, isPrivate) }
    val count = done.incrementAndGet()
    progressProvider.update { it.copy(text = "Uploaded ${local.name}", fraction = count.toDouble() / mapping.size) }
  }
  // Inside coroutineScope, the first failing upload makes awaitAll throw and cancels the remaining
  // siblings.
  if (parallelUpload) coroutineScope { mapping.map { (local, remote) -> async { upload(local, remote) } }.awaitAll() }
  else mapping.forEach { (local, remote) -> upload(local, remote) }
}

private suspend fun uploadFile(session: ClientSession, bytes: ByteArray, target: ProtocolPath, isPrivate: Boolean) {
  val path = target.joinToString()
  // PowerShell gets the bytes as Base64 text and decodes them itself; a quote in the path is
  // doubled for its single-quoted literal, so O'Brien becomes O''Brien, while the POSIX branch
  // turns ' into '\'' to close and reopen the quote.
  val (command, input) = if (target.os == Os.Windows) {
    "powershell -NoProfile -Command \"[IO.File]::WriteAllBytes('${path.replace("'", "''")}', [Convert]::FromBase64String([Console]::In.ReadToEnd()))\"" to
      Base64.getEncoder().encode(bytes)
  }
  else {
    "${if (isPrivate) "umask 077; " else ""}cat > '${path.replace("'", "'\\''")}'" to bytes
  }
  // stdin is attached before open, so the command reads the whole input and then sees end of
  // input.
  val channel = session.createExecChannel(command)
  channel.setIn(ByteArrayInputStream(input))
  try {
    suspendCancellableCoroutine { continuation -> channel.open().addListener(AwaitFutureListener<OpenFuture>(continuation)) }
    // A timeout of 0 makes waitFor block the calling thread until the channel has closed, that is,
    // until the remote command has ended.
    channel.waitFor(listOf(org.apache.sshd.client.channel.ClientChannelEvent.CLOSED), 0L)
    val status = channel.exitStatus
    // exitStatus is nullable, so a channel closed without a status also lands here, with the
    // message showing null.
    if (status != 0) throw UnexpectedProcessResultException("Uploading $path failed with exit code $status.", null)
  }
  finally {
    // Non-immediate close, run on success and failure alike.
    channel.close(false)
  }
}
