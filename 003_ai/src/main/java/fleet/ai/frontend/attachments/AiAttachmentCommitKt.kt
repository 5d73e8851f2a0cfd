/*
 * Contributes how stored commit context entries are shown and opened. The renderer labels an entry
 * with its commit subject and the commit icon. The navigator opens the Git history tab for the
 * entry's worktree with that commit highlighted.
 */
package fleet.ai.frontend.attachments

import fleet.ai.common.ext.ellipsise
import fleet.ai.frontend.api.internal.AiContextEntry
import fleet.ai.frontend.api.internal.contextEntryNavigator
import fleet.ai.frontend.api.internal.contextEntryRenderer
import fleet.frontend.icons.IconKeys
import fleet.git.frontend.GitHistoryTabLocation
import fleet.git.frontend.gitHistoryTabTypeId
import fleet.git.protocol.GitRef
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewLocation

fun ContributionScope.commitEntryRenderer() {
  contextEntryRenderer(AiCommitContextEntryEntity) { commitContextEntry ->
    AiContextEntry(
      name = commitContextEntry.commit.meta.subject.replace("\n", "; ").ellipsise(length = 40),
      iconKey = IconKeys.Vcs.commit
    )
  }
}

fun ContributionScope.commitEntryNavigator() {
  // The highlight carries an eight-character short hash, while the attachment's fold text uses
  // seven.
  contextEntryNavigator(AiCommitContextEntryEntity) { commitContextEntry ->
    ViewLocation(
      tabTypeId = gitHistoryTabTypeId,
      tabLocation = GitHistoryTabLocation.Repository(
        workTree = commitContextEntry.worktree,
        highlight = GitRef.Commit(
          target = commitContextEntry.commit.oid,
          shortHash = commitContextEntry.commit.short.take(8)
        )
      )
    )
  }
}
