/*
 * Opens AI chats from git history. explainCommit diffs each selected commit against its parent,
 * ignoring whitespace, and pairs each diff with the commit's metadata. It then sends the whole
 * batch as one explain command to a newly opened chat. registerUpdateSummaryProvider adds a button
 * to git post-update notifications that logs the commits in the updated ref and sends them as a
 * summary command. Both paths fetch the Grazie cloud configuration first and show the auth error
 * dialog when that fails.
 */
package fleet.ai.frontend.actions

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.ai.common.prompts.VcsCommitWithDiff
import fleet.ai.common.prompts.explainCommitChatCommand
import fleet.ai.common.prompts.generateUpdateSummaryChatCommand
import fleet.ai.frontend.aiActionPresentation
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withActiveGrazieConfiguration
import fleet.ai.frontend.api.defaultChatType
import fleet.ai.frontend.api.internal.navigateAndCreateNewChat
import fleet.ai.frontend.auth.showAiAuthErrorDialog
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.lastFocusedWindowOrNull
import fleet.frontend.notifications.NotificationButtonSecondary
import fleet.git.frontend.GitAiActionIds
import fleet.git.frontend.GitDataKeys
import fleet.git.frontend.RepositoryEntity
import fleet.git.frontend.gitPostUpdateHandler
import fleet.git.frontend.log
import fleet.git.frontend.withGit
import fleet.git.frontend.worktree
import fleet.git.protocol.GitRef
import fleet.git.protocol.VcsGraphQuery
import fleet.kernel.change
import fleet.kernel.saga
import fleet.kernel.withEntities
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.navigation.frontend.api.AiChatSource
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.toList
import elnovia.impl.RTclosure
import elnovia.model.Action
import elnovia.model.buildAction

/**
 * Holds the logger used by both the explain and the summary paths for their debug messages.
 */
internal object ExplainCommitAction {
  val logger: KLogger = KLoggers.logger(ExplainCommitAction::class)
}

/**
 * These flags go ahead of the commit range, so every diff uses git's minimal algorithm and ignores
 * whitespace-only changes.
 */
private val VcsAiExplainCommitMessageDefaultGitArgs = listOf(
  "--minimal",
  "--ignore-all-space",
)

fun explainCommit(pluginScope: PluginScope): Action =
  buildAction(GitAiActionIds.explainCommit, "Explain Commit") {
    val activeWindowEntityRef = required(FleetDataKeys.window)
    val commitRefs = required(GitDataKeys.commits)

    dynamic {
      val activeWindowEntity = activeWindowEntityRef.value
      val selectedCommits = commitRefs.value

      // With two or more selected commits a plural s is added, so "Explain Commit" becomes
      // "Explain Commits", while a single commit keeps the base name.
      if (selectedCommits.size > 1) {
        setName(name + "s")
      }

      aiActionPresentation()

      callback {
        pluginScope.saga {
          when (val configurationResult = obtainGrazieCloudConfiguration()) {
            is Result.Error -> change {
              showAiAuthErrorDialog(configurationResult.error)
            }
            is Result.Ok -> {
              // A commit whose metadata or diff is null is dropped, so the list can be shorter
              // than the selection or even empty.
              val commits = selectedCommits.mapNotNull { commit ->
                val metadata = commit.meta
                val diff = withEntities(commit, commit.repository) {
                  withGit(commit.repository) { gitBinary ->
                    val commitHash = commit.id.oid
                    // Changes introduced by the commit relative to its parent
                    val diffRange = "$commitHash~..$commitHash"
                    // For a hash abc the arguments become --minimal, --ignore-all-space,
                    // abc~..abc.
                    val diffArgs = VcsAiExplainCommitMessageDefaultGitArgs + diffRange
                    gitBinary.exec("diff", diffArgs, commit.repository.worktree).stdout
                  }
                }
                if (metadata != null && diff != null) {
                  VcsCommitWithDiff(
                    oid = commit.id,
                    meta = metadata,
                    diff = diff
                  )
                } else null
              }
              // No chat is opened when no commit could be paired with a diff.
              if (commits.isEmpty()) return@saga
              val chatEntity = navigateAndCreateNewChat(
                activeWindowEntity,
                null,
                AiChatSource.ExplainCommit,
                defaultChatType()
              ) ?: return@saga
              // The worktree of the first selected commit's repository is used for the whole
              // batch.
              val repository = selectedCommits.first().repository
              val chatCommand = explainCommitChatCommand(commits, repository.worktree)
              // The level check skips building the message string when debug logging is off.
              if (ExplainCommitAction.logger.isDebugEnabled) {
                ExplainCommitAction.logger.debug("Sending commits to chat to generate explanation. Commits count=${commits.size}.")
              }
              chatEntity.sendChannel.send(chatCommand)
            }
          }
        }
      }
    }
  }

private fun generateUpdateSummary(pluginScope: PluginScope, repository: RepositoryEntity, ref: GitRef.Diff) {
  // Without a focused window there is nowhere to open the chat, so the summary stops before any
  // configuration request.
  val dialogWindow = lastFocusedWindowOrNull() ?: return

  pluginScope.saga {
    when (val configurationResult = obtainGrazieCloudConfiguration()) {
      is Result.Ok -> withActiveGrazieConfiguration(configurationResult.value) {
        // A null from the git call ends the summary; otherwise the log for the ref range is
        // collected into a list of commits.
        val commits = withEntities(repository) {
          withGit(repository) { gitBinary ->
            gitBinary.log(repository, VcsGraphQuery(branch = ref)).map { it.commit }.toList()
          }
        } ?: return@withActiveGrazieConfiguration

        // An update that brought no commits opens no chat.
        if (commits.isEmpty()) return@withActiveGrazieConfiguration

        val chatEntity = navigateAndCreateNewChat(
          dialogWindow,
          null,
          AiChatSource.GenerateUpdateSummary,
          defaultChatType()
        ) ?: return@withActiveGrazieConfiguration
        val chatCommand = generateUpdateSummaryChatCommand(commits)
        if (ExplainCommitAction.logger.isDebugEnabled) {
          ExplainCommitAction.logger.debug("Sending commits to chat to generate summary. Commits count=${commits.size}.")
        }
        chatEntity.sendChannel.send(chatCommand)
      }
      is Result.Error -> change {
        showAiAuthErrorDialog(configurationResult.error)
      }
    }
  }
}

fun ContributionScope.registerUpdateSummaryProvider(pluginScope: PluginScope) {
  // For each post-update event, the handler contributes one secondary notification button.
  gitPostUpdateHandler { repository, ref ->
    listOf(NotificationButtonSecondary("Generate Summary with AI", RTclosure(pluginScope, repository, ref) {
      generateUpdateSummary(pluginScope, repository, ref)
    }))
  }
}
