/*
 * Builds the chat command that asks the AI to explain selected commits, either through a
 * predefined task when chat tasks are enabled or through a locally assembled prompt of
 * instructions plus each commit's message and filtered diff.
 */
package fleet.ai.common.prompts

import ai.grazie.model.task.library.v2.vcs.fleet.FleetExplainCommitTask
import fleet.ai.common.ChatMessageMeta
import fleet.ai.common.MessagePresentation
import fleet.ai.common.system
import fleet.ai.common.user
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.settings.AiFeature
import fleet.ai.frontend.vcs.toGrazie
import fleet.api.FileAddress
import fleet.git.protocol.message
import kotlinx.serialization.json.Json

suspend fun explainCommitChatCommand(commitWithDiffs: List<VcsCommitWithDiff>, worktree: FileAddress): AiChatCommand {
  // Carries the commit ids and the JSON-encoded worktree, and is shared by both branches.
  val hiddenPresentation = MessagePresentation.ExplainCommits(
    commitWithDiffs.map { it.oid.oid },
    Json.encodeToString(FileAddress.serializer(), worktree)
  )
  return if (AiFeature.Chat.tasks.isEnabled) {
    AiChatCommand.CallTask(
      FleetExplainCommitTask.default(commitWithDiffs.map { it.toGrazie() }),
      hiddenPresentation
    )
  } else {
    val modelId = actionModelId
    val prompt = fleet.ai.common.prompt(modelId, "explain commit") {
      system(getSystemPrompt(commitWithDiffs.size))
      user(commitWithDiffs) { it.pretty }
    }
    // A warning is attached only when the last trim reports truncation, and its text quotes the
    // trimmed length in characters.
    val warning = prompt.lastTrimInfo()?.takeIf { it.isTrimmed }?.let {
      ChatMessageMeta.Warning(
        "There are too many selected commits",
        "The explanation will only be generated for the first ${it.trimmedLength} characters."
      )
    }
    val visiblePresentation = hiddenPresentation.copy(meta = warning)
    AiChatCommand.SendPrompt(prompt, listOf(MessagePresentation.Hidden, visiblePresentation))
  }
}

/**
 * Only the wording depends on the count, so both 0 and 1 commits yield "this commit".
 */
private fun getSystemPrompt(commitsSize: Int): String =
  """
  You are an experienced software developer who can help me understand a commit.
  Explain ${if (commitsSize > 1) "these commits" else "this commit"}.
  Do not mention filenames.
  Ignore any changes to imports and requires.
  Keep the explanation under five sentences.
  Don't explain changes in test files.
  """.trimIndent()

private val VcsCommitWithDiff.pretty: String
  get() = "Message: ${meta.message}\n\nChanges:\n${diff.trimDiff()}"

/**
 * Removes git header lines starting "diff --git " or "index " and keeps every other line in order.
 */
private fun String.trimDiff(): String =
  lineSequence()
    .filterNot { it.startsWith("diff --git ") }
    .filterNot { it.startsWith("index ") }
    .joinToString("\n")
