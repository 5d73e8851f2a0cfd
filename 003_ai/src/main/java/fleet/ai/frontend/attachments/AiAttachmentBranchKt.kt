/*
 * Contributes how stored branch context entries are shown and opened. The renderer shows the full
 * ref name with the icon chosen by ref prefix. The navigator opens the git history tab for the
 * entry's worktree, at that ref as a symbolic reference.
 */
@file:JvmName("AiAttachmentBranchKt")

package fleet.ai.frontend.attachments

import fleet.ai.frontend.api.internal.AiContextEntry
import fleet.ai.frontend.api.internal.contextEntryNavigator
import fleet.ai.frontend.api.internal.contextEntryRenderer
import fleet.git.frontend.GitHistoryTabLocation
import fleet.git.frontend.gitHistoryTabTypeId
import fleet.git.protocol.GitRef
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewLocation

internal fun ContributionScope.branchEntryRenderer() {
  contextEntryRenderer(AiBranchContextEntryEntity) { contextEntry ->
    AiContextEntry(contextEntry.refname, iconKey = AiAttachmentBranch.icon(contextEntry.refname))
  }
}

internal fun ContributionScope.branchEntryNavigator() {
  contextEntryNavigator(AiBranchContextEntryEntity) { contextEntry ->
    ViewLocation(gitHistoryTabTypeId, GitHistoryTabLocation.Repository(contextEntry.worktree, ref = GitRef.Symbolic(contextEntry.refname, null)))
  }
}
