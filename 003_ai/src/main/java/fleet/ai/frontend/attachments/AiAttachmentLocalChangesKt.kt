/*
 * Registers display and navigation for the local-changes context entry. The renderer ignores the
 * entity and shows the AiAttachmentLocalChanges popup text with the diff icon, the same icon that
 * attachment uses in its popup. The navigator opens the Git changes tab for the repository's
 * worktree.
 */
@file:JvmName("AiAttachmentLocalChangesKt")

package fleet.ai.frontend.attachments

import fleet.ai.frontend.api.internal.AiContextEntry
import fleet.ai.frontend.api.internal.contextEntryNavigator
import fleet.ai.frontend.api.internal.contextEntryRenderer
import fleet.frontend.icons.IconKeys
import fleet.git.frontend.GitChangesTabLocation
import fleet.git.frontend.RepositoryEntity
import fleet.git.frontend.gitChangesTabViewTypeId
import fleet.git.frontend.worktree
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewLocation

private val description = "Uncommited Changes in Worktree"

fun ContributionScope.localChangesEntryRenderer() = contextEntryRenderer(
  AiLocalChangesContextEntryEntity
) { _ ->
  AiContextEntry(
    name = AiAttachmentLocalChanges.popupText,
    iconKey = IconKeys.Vcs.diff,
  )
}

/**
 * Returns no location unless exactly one repository exists, because singleOrNull yields null for
 * zero or several repositories.
 */
fun ContributionScope.localChangesEntryNavigator() = contextEntryNavigator(
  AiLocalChangesContextEntryEntity
) { _ ->
  RepositoryEntity.all().singleOrNull()?.let { repository ->
  ViewLocation(gitChangesTabViewTypeId, GitChangesTabLocation.Repository(repository.worktree))
}
}
