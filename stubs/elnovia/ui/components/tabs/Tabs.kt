// Stand-in for the host UI toolkit's tabs: a row of tabs over the content of the selected one (the first, in a recorded view).
package elnovia.ui.components.tabs

import elnovia.ElnoviaContext

fun ElnoviaContext.tabs(tabs: List<Tab>) = layout("Tabs") {
  for (tab in tabs) layout("Tab", tab.title)
  tabs.firstOrNull()?.let { layout("TabContent", it.title, content = it.content) }
}
