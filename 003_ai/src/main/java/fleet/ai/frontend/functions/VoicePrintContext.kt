/*
 * Builds a plain-text report of the last focused window for an AI caller, prints it to standard
 * output and returns it. It first lists the layout: the focused child of each main-panel split,
 * then the left, right and bottom panels that exist. It then switches to the main dispatcher to
 * read action context values. The private describe extensions turn layout entities into short
 * labels.
 */
package fleet.ai.frontend.functions

import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.actionContextCollector
import fleet.frontend.layout.displayName
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.layout

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@OptIn(FrontendOnlyFunction::class)
suspend fun printContextImpl(): String {
  val windowState = lastFocusedWindow()
  val res = buildString {
    appendLine("UI elements:")
    appendLine("  Main panel: ")
    val windowLayout = with(windowState) {
      layout()
    }
    run {
      val ml = windowLayout.mainPanel.splits
      // Each split reports only its focused child, so a split with none prints the literal "null"
      // in the template.
      ml.forEachIndexed { i, split ->
        val focused = split.focusedChild
        appendLine("    Split $i: ${focused?.describe()}")
      }
    }
    windowLayout.leftPanel?.let {
      appendLine("  Left panel: ${it.describe()}")
    }
    windowLayout.rightPanel?.let {
      appendLine("  Right panel: ${it.describe()}")
    }
    windowLayout.bottomPanel?.let {
      appendLine("  Bottom panel: ${it.describe()}")
    }
    appendLine("contextData:")
    // The action context has to be collected on the UI thread
    withContext(Dispatchers.Main) {
      // If there is no collector, or it yields null, the block returns early and the
      // "contextData:" header is left with no entries.
      val ctx =
        lastFocusedWindow().actionContextCollector?.collectActionContext(true)
          ?: return@withContext Unit
      // Keys from reqMap1() are kept only where ctx holds a non-null value, and each one is
      // written as "key": "value" using toString() without escaping.
      reqMap1().filter { (key, _) ->
          ctx[key] != null
        } .mapValues { (key, _) ->
          ctx[key].toString()
        }.forEach { (key, value) ->
          appendLine("\"$key\": \"$value\"")
        }
    }
  }
  println(res)
  return res
}

/**
 * Only tabs have a display name, and any other entity shows as "<unknown>", so a focused tab named
 * Editor gives "Editor (focused: true)".
 */
private fun LayoutEntity.describe(): String {
  val tab = this as? TabEntity
  val name = if (tab == null) {
    "<unknown>"
  } else {
    tab.displayName
  }
  return "$name (focused: ${this.isFocused})"
}

private fun SplitPanelEntity.describe(): String {
  // A hidden panel reports "invisible" without looking at its contents.
  if (!visible) {
    return "invisible"
  }
  // The label comes from the panel's active entity, and a panel with no active entity reports
  // "<unknown>".
  val a = active.active?.describe()
  return if (a == null) {
    "<unknown>"
  }
  else {
    a
  }
}
