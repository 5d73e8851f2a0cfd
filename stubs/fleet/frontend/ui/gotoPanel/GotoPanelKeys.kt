// Stand-in for the host's goto panel: the text an action passes on for the panel to open with.
package fleet.frontend.ui.gotoPanel

import elnovia.model.UniqueDataKey

val passedQuery = UniqueDataKey<String>("passedQuery")
