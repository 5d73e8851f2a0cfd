/*
 * Builds an action that first obtains the Grazie cloud configuration. If that succeeds, it reads
 * the staged diff of a repository through git and posts it as a user message into a newly created
 * chat. The callback runs as a saga in the plugin scope. A missing repository, an empty diff or a
 * failed chat creation ends the saga without any message.
 */
package fleet.ai.frontend.vcs

import fleet.ai.common.MessagePresentation
import fleet.ai.frontend.aiActionPresentation
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.defaultChatType
import fleet.ai.frontend.api.internal.AiChatUserMessage
import fleet.ai.frontend.api.internal.navigateAndCreateNewChat
import fleet.ai.frontend.auth.showAiAuthErrorDialog
import fleet.frontend.actions.FleetDataKeys
import fleet.git.frontend.GitAiActionIds
import fleet.git.frontend.RepositoryEntity
import fleet.git.frontend.withGit
import fleet.git.frontend.worktree
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.kernel.withEntities
import fleet.navigation.frontend.api.AiChatSource
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import elnovia.model.Action
import elnovia.model.buildAction

/**
 * Holds only the logger, so log lines are attributed to this class name.
 */
private object SuggestCommitMessage {
  val logger: KLogger = KLoggers.logger(SuggestCommitMessage::class)
}

/**
 * Asks the chat for a commit message for the staged changes of the workspace's repository, the
 * way explainCommit asks it about commits. Signed out, only the auth error dialog shows.
 */
fun suggestCommitMessage(pluginScope: PluginScope): Action =
  buildAction(GitAiActionIds.suggestCommitMessage, "Suggest Commit Message") {
    val activeWindowEntityRef = required(FleetDataKeys.window)

    dynamic {
      val activeWindowEntity = activeWindowEntityRef.value
      aiActionPresentation()

      callback {
        pluginScope.saga {
          // On error, only the auth error dialog is shown, inside a change. The Ok value itself is
          // not used further.
          when (val configurationResult = obtainGrazieCloudConfiguration()) {
            is Result.Error -> change {
              showAiAuthErrorDialog(configurationResult.error)
            }
            is Result.Ok -> {
              // Only the first repository entity found is used. With none, the saga ends here.
              val repository = RepositoryEntity.all().firstOrNull() ?: return@saga
              // The diff covers only staged changes because of --cached, and it runs in the
              // repository's worktree. The blank check below also covers a null stdout.
              val diff = withEntities(repository) {
                withGit(repository) { gitBinary ->
                  gitBinary.exec("diff", listOf("--cached", "--minimal"), repository.worktree).stdout
                }
              }
              // Nothing staged, nothing to describe.
              if (diff.isNullOrBlank()) return@saga
              // Opens a new chat of the default type in the window captured when the action was
              // built, marked as user-sourced. A null result stops the saga.
              val chatEntity = navigateAndCreateNewChat(activeWindowEntity, null, AiChatSource.User, defaultChatType()) ?: return@saga
              SuggestCommitMessage.logger.debug("Sending staged changes to chat to suggest a commit message.")
              // The full prompt, with the diff inside a fenced diff block, is paired with a
              // shorter plain-text presentation of the request.
              chatEntity.sendChannel.send(AiChatCommand.External {
                AiChatUserMessage("Suggest a short commit message for these staged changes:\n```diff\n$diff\n```") to
                  MessagePresentation.Text.Plain("Suggest a commit message for the staged changes")
              })
            }
          }
        }
      }
    }
  }
