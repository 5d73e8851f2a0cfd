/*
 * Watches run output for a Spring Boot port announcement, opens a port forwarding for that port on
 * the host and launch step, and deletes it when the observer scope's job completes.
 */
package fleet.workspace.spring.boot

import com.jetbrains.rhizomedb.takeIfExists
import fleet.api.HostId
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import fleet.plugins.network.common.api.PortForwardingEntity
import fleet.plugins.network.common.api.getOrCreatePortForwarding
import fleet.workspace.run.api.v2.OutputObserverScope
import fleet.workspace.run.api.v2.RegexpPtyOutputObserver
import kotlinx.coroutines.job
import kotlin.text.MatchResult
import kotlin.text.Regex

internal class SpringBootPortObserver(
  val observerScope: OutputObserverScope<*>,
  val pluginScope: PluginScope,
  val hostId: HostId
) : RegexpPtyOutputObserver(REGEX) {

  companion object {
    /**
     * Matches 'started on port 8080', 'port: 8080' or 'port(s): 8080'; group 1 keeps only the
     * first digits, so 'port(s): 8080, 8081' yields 8080.
     */
    private val REGEX = Regex("started on port(?:\\(s\\))?:?\\s*(\\d+)")
  }

  override suspend fun onMatch(match: MatchResult) {
    val port = match.groupValues[1].toInt()
    val portEntity: PortForwardingEntity = getOrCreatePortForwarding(
      port,
      hostId,
      observerScope.launchStepEntity
    )
    // Drop the forwarding once the observed run finishes
    observerScope.coroutineContext.job.invokeOnCompletion {
      pluginScope.changeAsync {
        shared {
          // takeIfExists skips deletion if the entity is already gone.
          portEntity.takeIfExists()?.let { portForwarding ->
            delete(portForwarding)
          }
        }
      }
    }
  }
}
