// Stand-in for the host's language-server client: declaring a language server; its setup is made at once and kept as a contribution (no server process runs here).
package fleet.workspace.lsp.api

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.workspace.lsp.LspLanguageClient

fun ContributionScope.lspServer(pluginScope: PluginScope, body: LspServerBuilder<LspLanguageClient>.() -> Unit) =
  declareLspServer(pluginScope, body)

/** The setup of the server that [body] declares, made with [pluginScope] and contributed under its id. */
fun <C> ContributionScope.declareLspServer(pluginScope: PluginScope, body: LspServerBuilder<C>.() -> Unit): LspServerSetup<C> {
  val builder = LspServerBuilder<C>().apply(body)
  val setup = LspServerSetup<C>().apply { builder.setup?.invoke(this, pluginScope) }
  contribute("lsp server", "${setup.id} (${builder.label})", setup)
  return setup
}
