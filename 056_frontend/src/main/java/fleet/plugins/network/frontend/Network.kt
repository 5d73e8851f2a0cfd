/*
 * Forwards ports from a non-local host to this machine and then opens the network view. There are
 * two paths. A user action forwards a chosen remote port, optionally onto a chosen local port. A
 * query over port-forwarding entities forwards each one whose source host is not the application
 * host and links that entity with the returned proxy entity through sharedCascadeDelete. Both
 * paths log failures instead of rethrowing them.
 */
package fleet.plugins.network.frontend

import fleet.common.topology.Host
import fleet.common.topology.all
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.fsd.isLocalHost
import fleet.frontend.isApplicationHost
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.kernel.sharedCascadeDelete
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.mapNotNull
import fleet.navigation.frontend.api.networkViewTypeId
import fleet.plugins.network.common.api.PortForwardingEntity
import fleet.plugins.network.frontend.api.visiblyForwardPort
import fleet.util.async.catching
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.launch
import elnovia.model.Action
import elnovia.model.buildAction

private val logger: KLogger by lazy { KLoggers.logger(NetworkPlugin::class) }

fun forwardPortAction(pluginScope: PluginScope): Action = buildAction(NetworkActionId.forwardPort, "Forward Port") {
  val windowEntity = required(FleetDataKeys.window)
  val remotePort = required(NetworkDataKeys.remotePort)
  val localPort = optional(NetworkDataKeys.localPort)
  callback {
    pluginScope.launch {
      // The host lookup sits outside the try, so when no non-local host exists the error ends the
      // launched coroutine instead of being logged as a proxy failure.
      val host = all(Host).firstOrNull { !it.isLocalHost() } ?: error("Cannot find non-local host")
      try {
        host.visiblyForwardPort(
          pluginScope = pluginScope,
          remotePort = getValue(remotePort),
          targetPort = getValue(localPort),
        )
        // Navigation runs only when forwarding returned without throwing, and it is parented to
        // the window the action was invoked from.
        navigate(
          networkViewTypeId, Unit, ShowOpts(
            parentWindow = getValue(windowEntity)
          )
        )

        logger.info { "Start proxy on ${getValue(localPort)}" }
      }
      catch (t: Exception) {
        logger.error(t) { "Failed to start proxy" }
      }
    }
  }
}

internal suspend fun forwardPorts(pluginScope: PluginScope) {
  PortForwardingEntity.each()
    .filter { !it.fromHostId.isApplicationHost() }
    .mapNotNull {
      // Entities whose host id resolves to no Host are dropped rather than failing the collection.
      it to (Host.lookup(it.fromHostId) ?: return@mapNotNull null)
    }
    .collect { (entity, host) ->
      catching {
        val proxyEntity = host.visiblyForwardPort(pluginScope, entity.fromPort, targetPort = null)
        change {
          sharedCascadeDelete(entity, proxyEntity)
        }

        logger.info { "Start proxy on \$${proxyEntity.toPort} for ${entity.fromHostId}:${entity.fromPort}" }
        // No action window exists on this path, so the view opens in the last focused window.
        navigate(networkViewTypeId, Unit, ShowOpts(parentWindow = lastFocusedWindow()))
      }.onFailure {
        logger.error(it) { "Failed to start proxy" }
      }
    }
}
