// Stand-in for the host's reworked language-server client: declaring a language server as with the first client; its message handlers get the reworked client.
package fleet.workspace.relsp.api

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.workspace.lsp.api.LspServerBuilder
import fleet.workspace.lsp.api.declareLspServer
import fleet.workspace.relsp.LspLanguageClient

fun ContributionScope.lspServer(pluginScope: PluginScope, body: LspServerBuilder<LspLanguageClient>.() -> Unit) =
  declareLspServer(pluginScope, body)
