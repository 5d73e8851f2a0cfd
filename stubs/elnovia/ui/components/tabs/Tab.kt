// Stand-in for the host UI toolkit's tabs: one tab, its title and what it shows when selected.
package elnovia.ui.components.tabs

import elnovia.ElnoviaContext

class Tab(val title: String, val content: ElnoviaContext.() -> Unit)
