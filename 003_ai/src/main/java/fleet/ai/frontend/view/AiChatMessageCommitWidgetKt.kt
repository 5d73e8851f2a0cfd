/*
 * Renders a chat-message widget listing git commits given as object-id strings, each drawn as a
 * graph node beside its subject and author line, followed by the message's error or warning if one
 * is attached. The entry point first resolves every id against the repository store. If any commit
 * is missing, it starts a background load that fetches and upserts the missing revisions, then
 * returns without drawing anything. Only when every commit resolves does it lay out the rows.
 * Clicking a subject launches navigation on the plugin scope to a git history tab highlighting
 * that commit.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import androidx.compose.ui.unit.dp

import fleet.ai.common.ChatMessageMeta
import fleet.api.FileAddress
import fleet.compose.foundation.LaunchedBackgroundEffect
import fleet.compose.theme.density
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.compose.theme.theme
import fleet.compose.theme.components.UiText
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.localPluginScope
import fleet.frontend.navigation.navigate
import fleet.git.frontend.CommitNodeOrder
import fleet.git.frontend.CommitNodePresentation
import fleet.git.frontend.GitCommitEntity
import fleet.git.frontend.GitHistoryTabLocation
import fleet.git.frontend.findCommit
import fleet.git.frontend.findRepository
import fleet.git.frontend.gitHistoryTabTypeId
import fleet.git.frontend.graphNode
import fleet.git.frontend.revision
import fleet.git.frontend.upsertCommit
import fleet.git.frontend.withGitOrNotification
import fleet.git.frontend.worktree
import fleet.git.protocol.Oid
import fleet.git.protocol.timestamp
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope

import kotlinx.coroutines.launch

import elnovia.scope
import elnovia.ui.withModifier

@Composable
fun ColumnScope.renderCommitWidgetEntity(
  oidsStr: List<String>,
  repositoryRoot: FileAddress,
  meta: ChatMessageMeta?,
) {
  // Order is kept, so commits[i] belongs to oids[i], which the zip in the background load relies
  // on.
  val oids = oidsStr.map { Oid(it) }
  val repository = findRepository(repositoryRoot)
  // If the repository is not found, every entry is null; the load below then does nothing, so the
  // widget stays empty.
  val commits = oids.map { oid -> repository?.let { repository -> findCommit(repository, oid) } }
  val pluginScope = localPluginScope.current
  if (commits.any { it == null }) {
    // Load the commits that are not known yet and store them, so the widget can show them
    LaunchedBackgroundEffect(repository) {
      repository?.let { repository ->
        withGitOrNotification(repository, "open commit") { git ->
          for ((oid, commit) in oids.zip(commits)) {
            // Only commits that failed to resolve are fetched; a revision that returns null is
            // skipped and is not stored.
            if (commit == null) {
              revision(git, repository, oid)?.let { commit ->
                change { upsertCommit(repository, commit) }
              }
            }
          }
        }
      }
    }
    // Nothing is drawn on this pass, including any error or warning in meta, until all commits
    // resolve.
    return
  }
  withModifier(Modifier.background(
    theme[ThemeKeys.popupEditorBackground],
    shape = RoundedCornerShape(4.dp)
    )
    .padding(start = 4.dp, end = 8.dp),
  ) {
    BoxWithConstraints(propagateMinConstraints = true) {
      val contentConstraints = with(density) {
        // Both bounds shrink by 20dp and are clamped at zero, e.g. maxWidth 300px at density 2
        // gives 300 − 40 = 260px, and a 30px maximum becomes 0.
        constraints.copy(minWidth = (constraints.minWidth - 20.dp.roundToPx()).coerceAtLeast(0),
                         maxWidth = (constraints.maxWidth - 20.dp.roundToPx()).coerceAtLeast(0))
      }
      Column {
        for (commit in commits) {
          // The non-null assertion relies on the early return above, which guarantees every entry
          // resolved. Each row is scoped by its commit id.
          scope(commit!!.id) {
            // Max intrinsic height lets the graph node's fillMaxHeight stretch to the height of
            // the commit text.
            Row(Modifier.height(IntrinsicSize.Max)) {
              withModifier(Modifier.padding(end = 8.dp).fillMaxHeight()) {
                graphNode(presentation = CommitNodePresentation(order = CommitNodeOrder.Regular, isVirtual = false),
                          color = theme[ThemeKeys.textSecondary])
              }
              Layout(
                content = {
                  renderCommit(scope = pluginScope, commit = commit)
                },
                // The commit text is measured with the narrowed constraints, leaving room for the graph node
                measurePolicy = remember(contentConstraints) {
                  MeasurePolicy { measurables, constraints ->
                    val placeable = measurables.first().measure(contentConstraints)
                    layout(width = constraints.constrainWidth(placeable.width),
                           height = constraints.constrainHeight(placeable.height),
                           ) {
                      placeable.place(0, 0)
                    }
                  }
                },
              )
            }
          }
        }
        // Because of the early return, commits is empty only when no ids were given, and the
        // spacer is skipped then.
        if ((meta is ChatMessageMeta.Error || meta is ChatMessageMeta.Warning) && commits.isNotEmpty()) {
          Spacer(Modifier.height(internalPadding))
        }
        when (meta) {
          is ChatMessageMeta.Error -> renderError(meta)
          is ChatMessageMeta.Warning -> renderWarning(meta)
          else -> {}
        }
      }
    }
  }
}

@Composable
private fun RowScope.renderCommit(
  scope: PluginScope,
  commit: GitCommitEntity,
) {
  Column(Modifier.padding(vertical = 8.dp)) {
    // The subject is trimmed. If the commit has no meta or no subject, the short id is shown
    // instead.
    UiText(commit.meta?.subject?.trim()?.toString() ?: commit.short, paragraphStyle = NoriaParagraphStyle.multiline,
           modifier = Modifier.pointerHoverIcon(PointerIcon.Hand).clickable {
             openCommit(scope, commit)
           }
    )
    commit.meta?.let { commitMeta ->
      Spacer(Modifier.height(2.dp))
      // The author name and timestamp are shown only when meta exists, so commits without meta
      // show just one line.
      UiText(text = "${commitMeta.author.name}, ${commitMeta.timestamp}",
             color = theme[ThemeKeys.textSecondary],
             paragraphStyle = NoriaParagraphStyle.multiline)
    }
  }
}

/**
 * Opens the history tab as a transient, closeable tab parented to the last focused window, with
 * the commit's ref highlighted.
 */
private fun openCommit(scope: PluginScope, commit: GitCommitEntity) {
  scope.launch {
    navigate(gitHistoryTabTypeId,
             location = GitHistoryTabLocation.Repository(
               workTree = commit.repository.worktree,
               highlight = commit.asRef()),
             ShowOpts(transient = true,
                      isCloseable = true,
                      parentWindowId = lastFocusedWindow()))
  }
}
