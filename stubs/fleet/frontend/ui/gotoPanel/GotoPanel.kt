// Stand-in for the host's goto panel: contributing a provider factory (kind "gotoProvider"), and the panel a user types a query into.
package fleet.frontend.ui.gotoPanel

import elnovia.ViewNode
import elnovia.ViewRecorder
import elnovia.remember
import elnovia.model.ActionContext
import fleet.frontend.localPluginScope
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope

fun ContributionScope.gotoProviderFactory(id: GotoProviderFactory.ID, factory: GotoProviderFactory<*>) =
  contribute("gotoProvider", id.id, factory)

/** The panel opened with the provider that [factory] makes, in the scope of the plug-in that contributed it. */
class GotoPanel(private val factory: GotoProviderFactory<*>, private val actionContext: ActionContext, private val pluginScope: PluginScope) {
  private val slots = ViewRecorder.Slots()
  private var provider: GotoProvider<*>? = null
  private var query = ""
  private var answer: Result<*>? = null

  /** Lays the panel out: its name, the query (its placeholder while empty), the provider's description and the answer to the last query. */
  fun render(): ViewNode = ViewRecorder.record(slots, mapOf(localPluginScope to pluginScope)) {
    val made = remember { with(factory) { createProvider(actionContext) } }
    provider = made
    layout("GotoPanel", factory.name) {
      layout("TextField", query.ifEmpty { with(factory) { placeholderText } })
      if (made is GotoProviderWithTextDescription<*>) layout("Text", made.descriptionText())
      answer?.let { layout("Text", it.fold({ value -> "$value" }, { error -> error.message })) }
    }
  }

  /** Types [text] as the query and confirms it, as a user presses Enter. */
  fun confirm(text: String): Result<*> {
    query = text
    render()
    return provider!!.confirm(actionContext, text).also { answer = it }
  }
}

/** The panels that [performGotoPanelAction] opened, oldest first. */
val openedGotoPanels: MutableList<GotoPanel> = java.util.concurrent.CopyOnWriteArrayList()

/** Opens the panel with the first of the providers contributed under [ids], in [pluginScope]; null where none is. */
fun performGotoPanelAction(ids: List<GotoProviderFactory.ID>, pluginScope: PluginScope, actionContext: ActionContext): GotoPanel? =
  ids.firstNotNullOfOrNull { id -> fleet.kernel.plugins.ContributionRegistry.all("gotoProvider").lastOrNull { it.name == id.id }?.value as GotoProviderFactory<*>? }
    ?.let { GotoPanel(it, actionContext, pluginScope) }?.also { openedGotoPanels.add(it) }
