/*
 * Builds the chat command that asks the AI to summarise a list of commits, choosing between two
 * paths. When the chat tasks feature is on, the commits are converted and sent as a ready-made
 * task. Otherwise a prompt is assembled from a fixed system instruction and one pretty-printed
 * block per commit. A warning is attached to the visible message when the prompt reports that it
 * was trimmed. Both paths show the same Markdown line, for example "Generate summary for the
 * received 3 commits." for three commits.
 */
package fleet.ai.common.prompts

import ai.grazie.model.task.library.v2.vcs.fleet.FleetGenerateUpdateSummaryTask
import fleet.ai.common.ChatMessageMeta
import fleet.ai.common.MessagePresentation
import fleet.ai.common.prompt
import fleet.ai.common.system
import fleet.ai.common.user
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.settings.AiFeature
import fleet.ai.frontend.vcs.toGrazie
import fleet.git.protocol.VcsCommit
import fleet.git.protocol.timestamp

suspend fun generateUpdateSummaryChatCommand(commits: List<VcsCommit>): AiChatCommand {
  val outputMessage = MessagePresentation.Text.Markdown("Generate summary for the received ${commits.size} commits.")
  // The task path keeps the plain output message with no meta, because no trim information exists
  // before the task runs.
  return if (AiFeature.Chat.tasks.isEnabled) {
    val task = FleetGenerateUpdateSummaryTask.default(commits = commits.map { it.toGrazie() })
    AiChatCommand.CallTask(task, outputMessage)
  }
  else {
    val prompt = prompt(actionModelId, purpose = "generate pull update summary") {
      system(systemPrompt)
      user(commits) {
        getPretty(commit = it)
      }
    }
    // The meta is null both when there is no trim info and when the prompt was not trimmed, so the
    // warning appears only for a trimmed prompt.
    val meta = prompt.lastTrimInfo()?.let {
      when {
        it.isTrimmed -> ChatMessageMeta.Warning("The list of commits is too big.",
                                                "The summary will only be generated for the first ${it.trimmedLength} characters.")
        else -> null
      }
    }

    // The user turn holding the raw commit dump stays hidden, so only the summary message is
    // shown.
    val inputMessage = MessagePresentation.Hidden
    val outputMessage = outputMessage.copy(meta = meta)

    AiChatCommand.SendPrompt(prompt, listOf(inputMessage, outputMessage))
  }
}

private val systemPrompt: String
  get() = """
    Your task is to generate a well-read summary of changes made in the workspace.
    The paragraph should have less than 10 sentences and less than 300 words.
    Don't mention commit authors or dates unless explicitly asked to do so.
    Summarize the following commit messages.
""".trimIndent()

/**
 * Each commit becomes a labelled block with hash, author, date, subject and fenced body, and the
 * body is trimmed so stray whitespace stays out of the fence.
 */
private fun getPretty(commit: VcsCommit): String =
  """
    Hash: ${commit.oid.oid}
    Author: ${commit.meta.author.name} <${commit.meta.author.email}>
    Date: ${commit.meta.timestamp}
    Subject: ${commit.meta.subject}
    Body: ```${commit.meta.body.trim()}```
  """.trimIndent()
