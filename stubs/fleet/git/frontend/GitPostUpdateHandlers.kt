// Stand-in for the host's git plug-in (fleet.git.frontend): contributing the buttons shown on the notification after a repository was updated (kind "gitPostUpdateHandler"); the handler gets the repository and the range of the update.
package fleet.git.frontend

import fleet.frontend.notifications.NotificationButton
import fleet.git.protocol.GitRef
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.gitPostUpdateHandler(handler: (RepositoryEntity, GitRef.Diff) -> List<NotificationButton>) =
  contribute("gitPostUpdateHandler", "gitPostUpdateHandler", handler)
