/*
 * Sets up the Tailwind CSS language server under the id "tailwindcss-language-server". It launches
 * the server with the Node.js executable found for the first project root. The script path and
 * stdio arguments come from findExecutableArgs, and the client configurator is attached
 * afterwards.
 */
package fleet.tailwindcss.workspace

import fleet.api.ProjectRoot
import fleet.common.topology.Host
import fleet.plugins.javascript.common.node.findNodeExecutable
import fleet.workspace.lsp.LspConfigurationException
import fleet.workspace.lsp.api.LspServerConfigurator
import kotlinx.coroutines.CoroutineScope

private val tailwindCssWorkspaceConfigureImpl: LspServerConfigurator.(CoroutineScope) -> Unit = {
  id = "tailwindcss-language-server"

  runLsp { host: Host, projectRoots: List<ProjectRoot> ->
    executable {
      val projectRoot = projectRoots.firstOrNull()
      command = findNodeExecutable(host, projectRoot?.fileAddress)
                ?: throw LspConfigurationException("Node.js not found")
      args = host.fs.findExecutableArgs()
    }
  }

  configureClient(tailwindCssClientConfigurator)
}

/**
 * Wraps the receiver-style lambda as a plain two-argument function, so the configurator becomes
 * the receiver.
 */
internal val TailwindCssWorkspaceConfigure: (LspServerConfigurator, CoroutineScope) -> Unit = { cfg, scope ->
  tailwindCssWorkspaceConfigureImpl(cfg, scope)
}
