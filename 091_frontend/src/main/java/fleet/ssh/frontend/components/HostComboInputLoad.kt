/*
 * Loads the latest parsed SSH host entries into shared Compose state; if the holder has no parser,
 * or the parser returns null, the state becomes an empty list.
 */
package fleet.ssh.frontend.components

import androidx.compose.runtime.MutableState

import fleet.ssh.frontend.mina.FleetHostConfigEntry

import kotlinx.coroutines.CoroutineScope

internal class HostComboInputLoad(
  private val sshConfigParser: SshConfigParserHolder,
  private val latestEntries: MutableState<List<FleetHostConfigEntry>>
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    latestEntries.value = sshConfigParser.parser?.getLatestEntries() ?: emptyList()
  }
}
