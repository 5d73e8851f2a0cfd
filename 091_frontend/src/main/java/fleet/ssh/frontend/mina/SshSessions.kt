package fleet.ssh.frontend.mina

import kotlinx.coroutines.suspendCancellableCoroutine
import org.apache.sshd.client.session.ClientSession
import org.apache.sshd.common.util.net.SshdSocketAddress

/** Suspends until [session] is closed. */
suspend fun awaitSessionClose(session: ClientSession) {
  suspendCancellableCoroutine { continuation ->
    session.addCloseFutureListener { if (continuation.isActive) continuation.resumeWith(Result.success(Unit)) }
  }
}

/** Forwards a free local port to [remotePort] of the remote host's loopback while [body] runs, with the bound local port. */
suspend fun <T> withLocalPortForwarding(session: ClientSession, remotePort: Int, body: suspend (Int) -> T): T {
  val tracker = session.createLocalPortForwardingTracker(
    SshdSocketAddress("localhost", 0),
    SshdSocketAddress("localhost", remotePort),
  )
  return tracker.use { body(it.boundAddress.port) }
}
