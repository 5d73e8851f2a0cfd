/*
 * Keeps a cached copy of the known-hosts entries read from the file at path. It rereads the file
 * only when the inherited reload check calls for it, and falls back to the last good list when
 * loading fails.
 */
package fleet.ssh.frontend.mina

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import java.nio.file.Path
import kotlin.collections.filterNotNull
import org.apache.sshd.client.keyverifier.DefaultKnownHostsServerKeyVerifier
import org.apache.sshd.client.keyverifier.KnownHostsServerKeyVerifier
import org.apache.sshd.client.keyverifier.ServerKeyVerifier

open class CustomCachingKnownHostsServerKeyVerifier(delegate: ServerKeyVerifier, strict: Boolean, path: Path) :
  DefaultKnownHostsServerKeyVerifier(delegate, strict, path) {
  companion object {
    private val logger: KLogger = KLoggers.logger(CustomCachingKnownHostsServerKeyVerifier::class)
  }

  /**
   * Marked volatile so a list assigned by one caller is visible to other threads; each reload
   * assigns a new list instead of editing the old one.
   */
  @Volatile
  private var latest: List<KnownHostsServerKeyVerifier.HostEntryPair> = emptyList()

  fun getKnownHosts(): List<KnownHostsServerKeyVerifier.HostEntryPair> {
    runCatching {
      if (checkReloadRequired()) {
        if (exists()) {
          latest = super.getKnownHostSupplier(null, path)
              .get()
              .filterNotNull()
          // Reached only after the entries are stored; if reading throws, this is skipped and
          // latest keeps its earlier value.
          updateReloadAttributes()
        }
        else {
          latest = emptyList()
        }
      }
    }.onFailure { e ->
      logger.warn(e) { "Failed to load known hosts file $path" }
    }
    return latest
  }
}
