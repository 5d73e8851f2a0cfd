// Stand-in for the host's code navigation (fleet.frontend.code.navigation): going to symbols that the daemon found already.
package fleet.frontend.code.navigation

import elnovia.model.ActionContext
import fleet.kernel.plugins.PluginScope
import fleet.protocol.code.navigation.SymbolDefinition

/** Opens the panel titled [placesTitle] that lists [symbols] to go to; this stand-in has no such panel, so it shows nothing. */
suspend fun performGotoPrecomputedSymbols(pluginScope: PluginScope, actionContext: ActionContext, placesTitle: String, symbols: List<SymbolDefinition>) {}
