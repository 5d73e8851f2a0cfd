/*
 * Wires the last-changes context entry into the AI attachment UI through two contribution
 * functions. The renderer ignores the entity it gets and always shows
 * AiAttachmentLastChanges.popupText with the modified-files icon. The navigator opens the Git
 * history tab for the repository's worktree.
 */
@file:JvmName("AiAttachmentLastChangesKt")

package fleet.ai.frontend.attachments

import fleet.ai.frontend.api.internal.AiContextEntry
import fleet.ai.frontend.api.internal.contextEntryNavigator
import fleet.ai.frontend.api.internal.contextEntryRenderer
import fleet.frontend.icons.IconKeys
import fleet.git.frontend.GitHistoryTabLocation
import fleet.git.frontend.RepositoryEntity
import fleet.git.frontend.gitHistoryTabTypeId
import fleet.git.frontend.worktree
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewLocation

private val description = "Changed Files in Last 10 Commits"

fun ContributionScope.lastChangesEntryRenderer() = contextEntryRenderer(
  AiLastChangesContextEntryEntity
) { _ ->
  AiContextEntry(
    name = AiAttachmentLastChanges.popupText,
    iconKey = IconKeys.Vcs.modified,
  )
}

/**
 * Navigation needs exactly one repository: with none or several, singleOrNull gives null and no
 * view location is returned.
 */
fun ContributionScope.lastChangesEntryNavigator() = contextEntryNavigator(
  AiLastChangesContextEntryEntity
) { _ ->
  RepositoryEntity.all().singleOrNull()?.let { repository ->
  ViewLocation(gitHistoryTabTypeId, GitHistoryTabLocation.Repository(repository.worktree))
}
}
