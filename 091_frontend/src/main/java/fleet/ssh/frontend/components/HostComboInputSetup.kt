/*
 * Launches HostComboInputLoad in pluginScope instead of the scope it is given, so invoke returns
 * at once and the load fills the shared entries state later.
 */
package fleet.ssh.frontend.components

import androidx.compose.runtime.MutableState

import fleet.kernel.plugins.PluginScope
import fleet.ssh.frontend.mina.FleetHostConfigEntry

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HostComboInputSetup(
  private val pluginScope: PluginScope,
  private val sshConfigParser: SshConfigParserHolder,
  private val latestEntries: MutableState<List<FleetHostConfigEntry>>
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    pluginScope.launch {
      HostComboInputLoad(sshConfigParser, latestEntries)(this)
    }
  }
}
