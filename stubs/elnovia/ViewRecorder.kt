// Stand-in for the host UI toolkit's renderer: runs a view once into a tree of ViewNodes instead of drawing it.
package elnovia

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.CompositionLocal

class ViewRecorder private constructor(
  private val node: ViewNode,
  private val slots: Slots,
  private val locals: Map<CompositionLocal<*>, Any?>,
) : ElnoviaContext, RowScope, ColumnScope, BoxScope {

  /** Values kept by call position and the scopes entered there; the same Slots handed to the next run of a view keeps its remembered values. */
  class Slots {
    internal val values = mutableListOf<Pair<List<Any?>, Any?>>()
    internal var next = 0
    internal val scopes = mutableListOf<Any?>()
  }

  /** Lays out where the view currently is, as the host's one runtime does, even when called on an outer context. */
  override fun layout(kind: String, label: String?, onClick: (() -> Unit)?, content: (ElnoviaContext.() -> Unit)?) {
    val at = current.get() ?: this
    val child = ViewNode(kind, label, onClick)
    at.node.children.add(child)
    if (content != null) ViewRecorder(child, slots, at.locals).inside(content)
  }

  /** An element's share of the free space of the row or column it is in. */
  override fun androidx.compose.ui.Modifier.weight(weight: Float): androidx.compose.ui.Modifier = then("weight", weight)

  override fun <T> slot(keys: List<Any?>, init: () -> T): T {
    val i = slots.next++
    val kept = slots.values.getOrNull(i)
    // Kept for the same call only (its init's class, as the host keys remembered values by call site), so a value
    // that a branch no longer taken remembered at this position is not handed to another call.
    val keyed = slots.scopes + keys + init.javaClass
    @Suppress("UNCHECKED_CAST")
    if (kept != null && kept.first == keyed) return kept.second as T
    val value = init()
    if (i < slots.values.size) slots.values[i] = keyed to value else slots.values.add(keyed to value)
    return value
  }

  override val elnoviaState: ElnoviaState = object : ElnoviaState {
    private var loaded = -1

    override fun enterScope(key: Any?) {
      slots.scopes.add(key)
    }

    override fun exitScope() {
      slots.scopes.removeLastOrNull()
    }

    override fun loadAny(): Any? {
      loaded = slots.next++
      return slots.values.getOrNull(loaded)?.takeIf { it.first == slots.scopes }?.second
    }

    override fun storeAny(value: Any?) {
      while (slots.values.size <= loaded) slots.values.add(emptyList<Any?>() to null)
      slots.values[loaded] = slots.scopes.toList() to value
    }
  }

  @Suppress("UNCHECKED_CAST")
  override fun <T> getCurrent(local: CompositionLocal<T>): T =
    if (locals.containsKey(local)) locals[local] as T else local.defaultValue()

  override fun <T> provide(local: CompositionLocal<T>, value: T, content: ElnoviaContext.() -> Unit) =
    ViewRecorder(node, slots, locals + (local to value)).inside(content)

  private fun inside(content: ElnoviaContext.() -> Unit) {
    val outer = current.get()
    current.set(this)
    try {
      content()
    }
    finally {
      current.set(outer)
    }
  }

  companion object {
    private val current = ThreadLocal<ViewRecorder?>()

    /** The context of the view being laid out on this thread, for `CompositionLocal.current`. */
    fun current(): ElnoviaContext = current.get() ?: error("not inside a view")

    /** Runs [content] once and returns the root of what it laid out. */
    fun record(slots: Slots = Slots(), locals: Map<CompositionLocal<*>, Any?> = emptyMap(), content: ElnoviaContext.() -> Unit): ViewNode {
      val root = ViewNode("View")
      slots.next = 0
      slots.scopes.clear()
      ViewRecorder(root, slots, locals).inside(content)
      return root
    }
  }
}
