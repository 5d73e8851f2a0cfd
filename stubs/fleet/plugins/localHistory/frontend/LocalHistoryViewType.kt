// Stand-in for the host's local history view: the id of its view type (the stand-in contributes no such view).
package fleet.plugins.localHistory.frontend

import fleet.navigation.common.api.ViewTypeId

val localHistoryTypeId: ViewTypeId<LocalHistoryLocation> = ViewTypeId("local-history")
