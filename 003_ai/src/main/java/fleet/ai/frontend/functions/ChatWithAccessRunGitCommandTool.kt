/*
 * Defines a chat tool that lets the language model run a git command in a chosen worktree. The
 * model supplies a motivation, the command and a worktree path. create turns these into a
 * persistent progress chunk shown in chat, and process passes the command and path to
 * runGitCommand and wraps its result in a FunctionResponse. usagePrompt adds git usage rules, plus
 * the worktree path and user email of each known repository.
 */
package fleet.ai.frontend.functions

import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.library.v2.chat.TasksChatFunctionResponseMessage
import fleet.ai.cloud.common.llm.Description
import fleet.ai.common.PromptContextBuilder
import fleet.ai.frontend.api.AiToolProgressChunkProducer
import fleet.ai.frontend.api.AiToolWithUsagePrompt
import fleet.ai.frontend.api.FunctionResponse
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.git.frontend.RepositoryEntity
import fleet.git.frontend.worktree
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Suppress("SpellCheckingInspection")
object ChatWithAccessRunGitCommandTool : AiToolProgressChunkProducer<ChatWithAccessRunGitCommandTool.Arguments>(), AiToolWithUsagePrompt {
  override val name: String = "run-git-command"
  /**
   * The text interpolates name, so renaming the tool keeps the description in step.
   */
  override val description: String = """
    |Call function '$name' if you need to run a git command.
    |You MUST provide short motivation part for running this command.
    |In case of the failed execution, report human readable error.
  """.trimMargin()

  override val serializer: KSerializer<Arguments> = Arguments.serializer()

  override fun usagePrompt(builder: PromptContextBuilder): PromptContextBuilder = builder.apply {
    rule("ALWAYS follow best practices for git usage",
         "ALWAYS assume that repository is large and have a lot of authors and contributors.")
    rule("Commiting rules",
         "ALWAYS analyse all(new/deleted/modified/unstaged) diff in worktree before committing, until user asks something different.",
         "ALWAYS check several of my commits messages to get commit message format and style, use it for all future commits.",
         "Analyse files diff changes step-by-step to understand meaning of MAIN purpose of changes to write better commit message.",
         "Provide commit message that describes task that user solved instead of describing code changes.",
         "Make several commits for changes that seems belonging to different tasks.",
         "Stage changes by default to commit DO NOT ask user about it until he asks something different.",
         "After commiting output commit messages.")
    rule("Merging rules",
         "ALWAYS check for git config to get default merging strategy.")
    rule("Common rules",
         "NEVER suggest to review changes to the user, except when separating changes to several commits.",
         "PREFER calling 'run_git_command' tool over 'run_terminal_command' with git.",
         "ALWAYS run each git command separately.")
    // Adds one worktree and email pair per repository; a repository with no git user email gets
    // placeholder text instead.
    for (repo in RepositoryEntity.all()) {
      context("worktree", repo.worktree.path.joinToString())
      val user = repo.gitUser?.email ?: "<no user email found>"
      context("my email", user)
    }
    // The context note is added only when there is no repository, so no per-repository entries
    // were written above.
    if (RepositoryEntity.all().isEmpty()) {
      context("git", "No git repositories found")
    }
  }

  /**
   * command overrides the property from AiArgumentsWithCommand, so code typed against that
   * interface can read it.
   */
  @Serializable
  data class Arguments(
    @Description("Git command motivation")
    val motivation: String,
    @Description("Git command")
    override val command: String,
    @Description("Git worktree path")
    val gitWorktreePath: String,
  ) : AiArgumentsWithCommand

  /**
   * Strips a leading "git" only for display, so "git status -s" and "status -s" both show as
   * "Running `git status -s`…", with the motivation on the next line.
   */
  override fun create(arguments: Arguments): ChatMessageChunk.Function.PersistentProgress =
    ChatMessageChunk.Function.PersistentProgress(
      "Running `git ${arguments.command.removePrefix("git").trim()}`…\n${arguments.motivation}",
      progressType = ChatMessageChunk.Function.PersistentProgress.PersistentProgressType.Default,
    )

  /**
   * model is unused; runGitCommand receives the command exactly as given, not the trimmed display
   * form.
   */
  override suspend fun process(
    arguments: Arguments,
    model: LLMProfileID?,
  ): TasksChatFunctionResponseMessage =
    FunctionResponse(runGitCommand(arguments.command, arguments.gitWorktreePath))
}
