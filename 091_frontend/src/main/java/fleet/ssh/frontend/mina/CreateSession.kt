/*
 * Builds a fresh SSH client for one host, connects it and authenticates a session, suspending on
 * the connect and auth futures. The client owns the session: on success it is left running for the
 * caller, and on any failure it is stopped before the error is rethrown.
 */
package fleet.ssh.frontend.mina

import fleet.ssh.frontend.HostConnectionScope
import fleet.ssh.frontend.SshHostParams
import java.nio.file.Path
import kotlinx.coroutines.suspendCancellableCoroutine
import org.apache.sshd.client.future.AuthFuture
import org.apache.sshd.client.future.ConnectFuture
import org.apache.sshd.client.session.ClientSession
import org.apache.sshd.common.keyprovider.FileKeyPairProvider
import org.apache.sshd.common.keyprovider.KeyIdentityProvider

/** Connects to the host of [hostParams] with its SSH config, and authenticates; the session's client stops when it fails. */
internal suspend fun createSession(hostParams: SshHostParams, hostConnectionScope: HostConnectionScope): ClientSession {
  val client = FleetSshClient.create(hostConnectionScope)
  // The resolver is set before start and connect, so host config entries apply when the connection
  // is made.
  client.hostConfigEntryResolver = FleetHostEntryResolver.create(hostConnectionScope)
  client.start()
  try {
    val connect = client.connect(hostParams.username, hostParams.hostname, hostParams.port ?: 0)
    suspendCancellableCoroutine { connect.addListener(AwaitFutureListener<ConnectFuture>(it)) }
    val session = connect.session
    // Keys from the explicit identity file come first in the multi-provider, so they are tried
    // before the session's existing identities; encrypted keys get their passphrase from the
    // client's password provider.
    hostParams.identityFile?.let { file ->
      val keys = FileKeyPairProvider(Path.of(file)).apply { passwordFinder = client.filePasswordProvider }
      session.keyIdentityProvider = KeyIdentityProvider.multiProvider(keys, session.keyIdentityProvider)
    }
    val auth = session.auth()
    suspendCancellableCoroutine { auth.addListener(AwaitFutureListener<AuthFuture>(it)) }
    return session
  }
  catch (e: Throwable) {
    client.stop()
    throw e
  }
}
