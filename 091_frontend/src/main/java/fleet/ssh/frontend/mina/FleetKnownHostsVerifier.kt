package fleet.ssh.frontend.mina

import fleet.ssh.frontend.HostConnectionScope
import java.nio.file.Path
import org.apache.sshd.client.config.hosts.HostConfigEntry
import org.apache.sshd.client.config.hosts.KnownHostEntry
import org.apache.sshd.client.keyverifier.AcceptAllServerKeyVerifier
import org.apache.sshd.client.keyverifier.RejectAllServerKeyVerifier
import org.apache.sshd.common.config.keys.KeyUtils

// Returns the configured HostKeyAlias, or null when it is missing or blank.
private fun HostConfigEntry.getHostKeyAlias(): String? = getProperty("HostKeyAlias")?.ifBlank { null }

/**
 * Checks the server's key against the first known-hosts file of [hostConfigEntry] (by default
 * `~/.ssh/known_hosts`). An unknown host is accepted and added to the file, unless
 * `StrictHostKeyChecking` is `yes`.
 */
class FleetKnownHostsVerifier(
  private val hostConnectionScope: HostConnectionScope,
  hostConfigEntry: FleetHostConfigEntry,
) : CustomCachingKnownHostsServerKeyVerifier(
  if (hostConfigEntry.getProperty("StrictHostKeyChecking", "ask").equals("yes", true)) RejectAllServerKeyVerifier.INSTANCE
  else AcceptAllServerKeyVerifier.INSTANCE,
  false,
  hostConfigEntry.userKnownHostsFiles.firstOrNull()?.let { Path.of(it) } ?: KnownHostEntry.getDefaultKnownHostsFile(),
) {
  /** The key algorithms that the known-hosts file already holds for this host. */
  fun getExistingEntryAlgorithms(hostConfigEntry: FleetHostConfigEntry): Set<String> {
    val host = hostConfigEntry.getHostKeyAlias() ?: hostConfigEntry.hostName
    return getKnownHosts()
      .filter { it.hostEntry.isHostMatch(host, hostConfigEntry.port) }
      .flatMap { KeyUtils.getAllEquivalentKeyTypes(KeyUtils.getKeyType(it.serverKey)) }
      .toSet()
  }
}
