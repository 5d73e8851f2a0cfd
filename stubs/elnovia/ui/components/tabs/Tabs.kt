// Stand-in for the host UI toolkit's tabs: a row of tabs over the content of the selected one (the first, in a recorded view).
package elnovia.ui.components.tabs

import elnovia.ElnoviaContext

fun ElnoviaContext.tabs(tabs: List<Tab>) = layout("Tabs") {
  for (tab in tabs) layout("Tab", tab.title)
  tabs.firstOrNull()?.let { layout("TabContent", it.title, content = it.content) }
}

/**
 * Tabs of which the one whose id [onTabSelected] holds is selected (else the first); clicking a tab selects it. Each
 * tab's header is drawn in its state; [end] follows the headers.
 */
fun <T> ElnoviaContext.tabs(tabs: List<Tab>, scrollable: Boolean, onTabSelected: elnovia.StateCell<T?>, end: ElnoviaContext.() -> Unit) = layout("Tabs") {
  val selected = tabs.firstOrNull { it.id == onTabSelected.read() } ?: tabs.firstOrNull()
  for (tab in tabs) {
    @Suppress("UNCHECKED_CAST")
    layout("Tab", tab.title, { onTabSelected.update { tab.id as T? } }) {
      tab.header?.invoke(this, TabStateColors(), fleet.compose.theme.text.TextSpec(13f), if (tab == selected) TabState.Active else TabState.Inactive)
    }
  }
  end()
  selected?.let { layout("TabContent", it.title, content = it.content) }
}

/** Tabs of which the one whose key [selectedTab] holds is selected (else the first); [tabContent] lays out the selected tab's content. */
fun <T> ElnoviaContext.tabs(
  tabs: List<Tab>,
  selectedTab: elnovia.StateCell<T>,
  tabContent: ElnoviaContext.(Tab, TabStateColors, fleet.compose.theme.text.TextSpec, TabState) -> Unit,
) = layout("Tabs") {
  val selected = tabs.firstOrNull { it.key == selectedTab.read() } ?: tabs.firstOrNull()
  for (tab in tabs) {
    @Suppress("UNCHECKED_CAST")
    layout("Tab", tab.title, { selectedTab.update { tab.key as T } }) {
      tab.header?.invoke(this, TabStateColors(), fleet.compose.theme.text.TextSpec(13f), if (tab == selected) TabState.Active else TabState.Inactive)
    }
  }
  selected?.let { tab -> layout("TabContent", tab.title) { tabContent(tab, TabStateColors(), fleet.compose.theme.text.TextSpec(13f), TabState.Active) } }
}

/** The row of tab headers, [left] then [right], the selected one's key in [state]; [suffix] follows them. */
fun <T> androidx.compose.foundation.layout.ColumnScope.DefaultTabsGroup(
  left: List<Tab>,
  right: List<Tab>,
  state: elnovia.StateCell<T>,
  suffix: ((androidx.compose.foundation.layout.RowScope) -> Unit)?,
) = layout("TabsGroup") {
  for (tab in left + right) {
    @Suppress("UNCHECKED_CAST")
    layout("Tab", tab.title, { state.update { tab.key as T } }) {
      tab.header?.invoke(this, TabStateColors(), fleet.compose.theme.text.TextSpec(13f), if (tab.key == state.read()) TabState.Active else TabState.Inactive)
    }
  }
  suffix?.let { layout("Row") { it(this as androidx.compose.foundation.layout.RowScope) } }
}

