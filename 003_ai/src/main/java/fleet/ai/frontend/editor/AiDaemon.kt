/*
 * Registers the frontend services named AiSimpleDaemon: a project-roots hook built from a map of
 * API names to service registrations.
 */
package fleet.ai.frontend.editor

import fleet.api.ProjectRootsHookApi
import fleet.api.topology.fqn
import fleet.common.topology.register
import fleet.frontend.topology.frontendServices
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.protocol.code.daemon.DaemonApi

fun ContributionScope.registerAiDaemon(pluginScope: PluginScope) {
  frontendServices("AiSimpleDaemon") {
    register(
      ProjectRootsHookApi,
      AiDaemonProjectRootsHookApi(buildMap {
        // The map's only entry is the AI inspections daemon, registered as DaemonApi and keyed by
        // that API's fully qualified name.
        put(DaemonApi.fqn, register(DaemonApi, AiInspectionsDaemonApi(pluginScope)))
      }),
    )
  }
}
