// Stand-in for the host's git plug-in: the view types of its history and changes tabs.
package fleet.git.frontend

import fleet.navigation.common.api.ViewTypeId

val gitHistoryTabTypeId: ViewTypeId<GitHistoryTabLocation> = ViewTypeId("git-history")

val gitChangesTabViewTypeId: ViewTypeId<GitChangesTabLocation> = ViewTypeId("git-changes")
