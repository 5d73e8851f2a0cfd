/*
 * Refreshes a shared list of SSH host config entries on focus events, loading them in a coroutine
 * launched in the plugin scope and publishing the result through the MutableState given at
 * construction.
 */
package fleet.ssh.frontend.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import fleet.kernel.plugins.PluginScope
import fleet.ssh.frontend.mina.FleetHostConfigEntry
import kotlinx.coroutines.launch
import elnovia.ClosureContext

internal class HostFocusHandler constructor(
  private val pluginScope: PluginScope,
  private val sshConfigParser: SshConfigParserHolder,
  private val latestEntries: MutableState<List<FleetHostConfigEntry>>,
) : Function2<ClosureContext, FocusState, Unit> {
  override fun invoke(closureContext: ClosureContext, focusState: FocusState) {
    // Reload the SSH config entries whenever the host input gains focus
    if (focusState.hasFocus) {
      pluginScope.launch {
        // With no parser, which happens when the holder got no user path, the list is set to empty
        // instead of keeping older entries.
        val entries = sshConfigParser.parser?.getLatestEntries() ?: emptyList()
        latestEntries.value = entries
      }
    }
  }
}
