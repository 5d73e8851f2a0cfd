// Stand-in for the host UI toolkit: the context a view lays itself out in (here: into a recorder, nothing is drawn).
package elnovia

import androidx.compose.runtime.CompositionLocal

interface ElnoviaContext : ClosureContext {
  /** Records one element (a container, a text, a button ...) and lays its content out inside it. */
  fun layout(kind: String, label: String? = null, onClick: (() -> Unit)? = null, content: (ElnoviaContext.() -> Unit)? = null)

  /** The value kept at this call's position across runs of the same view, made by [init] on the first run. */
  fun <T> slot(keys: List<Any?>, init: () -> T): T

  /** The slots of this view; null where it keeps none. */
  val elnoviaState: ElnoviaState?

  fun <T> getCurrent(local: CompositionLocal<T>): T

  fun <T> provide(local: CompositionLocal<T>, value: T, content: ElnoviaContext.() -> Unit)

  /** The scope of the plug-in whose view this is. */
  fun plugin(): fleet.kernel.plugins.PluginScope = getCurrent(fleet.frontend.LocalPluginScope)
}
