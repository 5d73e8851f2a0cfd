/*
 * Generates a project with an LLM agent. A streamed few-shot request returns a file tree and file
 * bodies, which are parsed from fenced code snippets and reported as progress while they arrive.
 * Any expected or tree-listed file that is still empty is then requested separately and merged in.
 * A failure anywhere reruns the whole pipeline from the original history; the run ends in
 * Completed or Error. buildProjectStructure needs the tree snippet to come first, followed by
 * alternating path and content snippets.
 */
package fleet.ai.frontend.api.agent.project

import ai.grazie.code.agents.AgentId
import ai.grazie.code.agents.AiAgentClient
import ai.grazie.code.agents.AiAgentState
import ai.grazie.model.llm.chat.LLMChatRole
import ai.grazie.model.llm.chat.v5.LLMChatMessage
import fleet.ai.cloud.common.GrazieCloudConfiguration
import fleet.ai.common.prompt
import fleet.ai.common.assistant
import fleet.ai.common.user
import fleet.ai.common.prompts.LLMModel
import fleet.ai.frontend.api.agent.common.AiAgentLocalBase
import fleet.ai.frontend.api.internal.AiReports
import fleet.common.ai.AiProject
import fleet.common.ai.addFiles
import fleet.common.ai.getAllFiles
import fleet.util.UID
import fleet.util.async.catching
import kotlin.time.Duration.Companion.seconds
import fleet.ai.frontend.patcher.IntermediateChunk
import fleet.ai.frontend.patcher.buildIntermediateChunks
import fleet.common.ai.AiProjectNode
import fleet.common.ai.add

class AiProjectCreateAgent(
  token: GrazieCloudConfiguration,
  override val sessionId: UID,
  reporter: AiReports.AiReporter,
) : AiAgentLocalBase<AiProject>(AgentId.ProjectGeneration, token, AiProject.empty(), sessionId, reporter) {

  /**
   * The same model serves the structure request and the follow-up file requests.
   */
  private val model = LLMModel.Claude37Sonnet.id

  /**
   * Public entry point; the attempt counter starts at zero.
   */
  override suspend fun run(history: List<LLMChatMessage>, callback: AiAgentClient.Callback<AiProject>)
    : AiAgentState<AiProject> = run(history, callback, 0)

  /**
   * Each retry restarts from the same history, so attempts 0 through 3 give at most four tries
   * before Error is published.
   */
  private suspend fun run(history: List<LLMChatMessage>, callback: AiAgentClient.Callback<AiProject>, attemptNum: Int)
  : AiAgentState<AiProject> {

    // Publishes an empty project in the Reasoning step so the client sees activity before the LLM
    // streams anything.
    update(callback) {
      AiAgentState.InProgress(initialState, AiProjectStep.Reasoning.progress)
    }

    // first generate the project structure, then generate content for files that still have none
    val result = with(AiProjectGeneration) {
      val doubleStepProject = stepWithFewShotPrompt(history, callback)

      doubleStepProject.mapSuccess { (project, history) ->
        checkFilesContent(project, history, callback)
      }
    }

    // Example: failures on attempts 0, 1 and 2 recurse. A failure on attempt 3 falls through to
    // the Error branch.
    if (result.isFailure && attemptNum < 3) {
      return run(history, callback, attemptNum + 1) // try again
    }
    else if (result.isFailure) {
      return update(callback) {
        AiAgentState.Error(
          type = "Client error",
          message = "Failed to generate project",
          data = it,
          error = result.exceptionOrNull()?.stackTraceToString() ?: "",
        )
      }
    }

    return update(callback) {
      with(AiProjectGeneration) {
        result.mapValue {
          AiAgentState.Completed(it.first, it.second)
        }
      }
    }
  }

  private suspend fun checkFilesContent(
    project: AiProject,
    history: List<LLMChatMessage>,
    callback: AiAgentClient.Callback<AiProject>
  ): Result<Pair<AiProject, List<LLMChatMessage>>> {
    // Trimming the slash turns a root of "app/" into "app/readme.md" rather than "app//readme.md".
    val projectRoot = project.fileTree.name.trimEnd('/')
    // files every generated project is expected to contain
    val files = setOf(
      ".fleet/run.json",
      "readme.md",
      "readme_build.md",
    ).map { "$projectRoot/$it".lowercase() }
    // Null or blank content counts as missing. Paths are compared in lowercase on both sides.
    val createdFiles = project.content.entries
      .mapNotNull { (key, value) ->
        key.takeIf { !value.isNullOrBlank() }?.lowercase()
      }.toHashSet()
    // Evaluated as (expected ∪ tree files) − filled. Example: if the tree is app/Main.kt, which is
    // filled, only the three expected files remain. The requested paths are these lowercased
    // forms.
    val filesWithoutContent = files.toSet() + getAllFiles(project.fileTree).map { it.path.lowercase() } - createdFiles

    if (filesWithoutContent.isEmpty()) return Result.success(project to history)

    update(callback) {
      AiAgentState.InProgress(
        project,
        "Generating ${filesWithoutContent.joinToString()}"
      )
    }

    return with(AiProjectGeneration) {
      val aiProjectFileRequests = filesWithoutContent.map {
        AiProjectGeneration.AiProjectFileRequest(
          it,
          "File content according to project structure, file name and file path"
        )
      }.toSet()

      val aiProjectGeneration = AiProjectGeneration.generateFiles(
        project = project,
        requests = aiProjectFileRequests,
        model = model,
      )

      // The generated bodies are merged into the project and the history passes through unchanged.
      aiProjectGeneration.mapSuccess { result ->
        val newProject = addFiles(project, result.mapValues { it.value.content })
        Result.success(newProject to history)
      }
    }
  }

  private suspend fun stepWithFewShotPrompt(history: List<LLMChatMessage>, callback: AiAgentClient.Callback<AiProject>)
    : Result<Pair<AiProject, List<LLMChatMessage>>> {
    // The first user message is taken as the requirements. It is merged with the system prompt
    // into the opening user turn.
    val userRequest = history.firstOrNull {
      it.role == LLMChatRole.User
    }

    return with(AiProjectGeneration) {
      val timeout = 0.48.seconds

      val prompt = prompt(model, purpose = "generate project") {
        user(
          """
          Requirements:
          ${userRequest?.content ?: ""}
          $aiProjectSystemPrompt
          """.trimIndent()
        )
        // The other user and assistant turns are replayed in order. System messages, other roles
        // and any message equal to the requirements are skipped, so the requirements are not sent
        // twice.
        history.filter { it.role != LLMChatRole.System && it != userRequest }.forEach {
          when (it.role) {
            LLMChatRole.User -> user(it.content ?: "")
            LLMChatRole.Assistant -> assistant(it.content ?: "")
            else -> {}
          }
        }
      }

      // On each streamed chunk, parse errors on partial text are swallowed so they cannot abort
      // the stream, and only a non-null project is reported. A final parse that yields no project
      // becomes a failure, which triggers a retry in run.
      requestLLM(prompt, timeout) { message ->
        // report partial project structure while the response is streamed
        catching {
          buildProjectStructure(message)
        }.onSuccess { (project, step) ->
          project?.let {
            callback.onUpdate(AiAgentState.InProgress(it, step.progress))
          }
        }
      }.mapSuccess { (message, history) ->
        val result = buildProjectStructure(message)
        if (result.first != null) {
          Result.success(result.first!! to history)
        }
        else Result.failure(IllegalStateException("Unexpected project structure"))
      }
    }
  }
}

/**
 * Returns no project and Reasoning until a snippet tagged as the project-files key appears. It
 * returns FileTree while the tree is unparsable or has no snippets after it, and FileContent once
 * bodies follow.
 */
internal fun buildProjectStructure(content: String): Pair<AiProject?, AiProjectStep> {
    val codeSnippets = buildIntermediateChunks(content).filterIsInstance<IntermediateChunk.CodeSnippet>()
    val projectTreeSnippetIndex = codeSnippets.indexOfFirst { it.language == AiProjectGeneration.Keys.projectFiles }
    if (projectTreeSnippetIndex < 0) {
        return null to AiProjectStep.Reasoning
    }
    val projectTreeSnippet = codeSnippets[projectTreeSnippetIndex]
    // Any snippet after the tree means the tree snippet is complete, so its last line can be
    // trusted.
    val haveContent = projectTreeSnippetIndex < codeSnippets.lastIndex
    val projectTree = parseIncompleteProjectTemplate(projectTreeSnippet.content, haveContent = haveContent) ?: return null to AiProjectStep.FileTree
    if (!haveContent) {
        return AiProject(
            fileTree = projectTree,
            content = emptyMap(),
            fullResponse = content,
        ) to AiProjectStep.FileTree
    }
    val files = getAllFiles(projectTree)
    val fileContent = parseFilesContent(codeSnippets.drop(projectTreeSnippetIndex + 1), files)
    val project = AiProject(
        fileTree = projectTree,
        content = fileContent,
        fullResponse = content,
    )
    // buildMap keeps insertion order, so this names the most recently parsed file, or "files" when
    // none matched.
    val lastContentPath = fileContent.entries.lastOrNull()?.key ?: "files"
    return project to AiProjectStep.FileContent(path = lastContentPath)
}

/**
 * Consecutive snippets are paired with windowed(2). Example: for [pathA, bodyA, pathB, bodyB], the
 * pairs (pathA, bodyA) and (pathB, bodyB) are kept, while (bodyA, pathB) is dropped unless bodyA
 * exactly equals a tree path. For a repeated path, the later body wins.
 */
private fun parseFilesContent(items: List<IntermediateChunk.CodeSnippet>, files: List<AiProjectNode>): Map<String, String> {
    val paths = files.mapTo(HashSet()) { it.path }
    return buildMap {
        for ((path, content) in items.windowed(size = 2)) {
            if (path.content !in paths) continue
            put(path.content, content.content)
        }
    }
}

/**
 * The first non-blank line is the root. Depth is the index of the first letter, digit or dot
 * divided by 4, so "├── src" is depth 1 and "│   ├── Main.kt" is depth 2. Any exception yields
 * null.
 */
private fun parseIncompleteProjectTemplate(projectTree: String, haveContent: Boolean): AiProjectNode? {
    return try {
        val lines = projectTree.split("\n").filter { it.isNotBlank() }
        // A lone root line with nothing after it is not yet a tree, so the caller reports FileTree
        // without a project.
        if (lines.size == 1 && !haveContent) return null // wait for next line
        val rootName = lines.first().trim()
        val root = AiProjectNode(name = rootName, path = rootName)
        var currNode: AiProjectNode = root
        val parents = mutableMapOf<AiProjectNode, AiProjectNode>()
        var currDepth = 1
        var currPath = root.path
        for ((index, line) in lines.drop(1).withIndex()) {
            val firstIdx = line.indexOfFirst { it.isLetterOrDigit() || it == '.' }
            val depth = firstIdx / 4
            val name = if (firstIdx < 0) "" else line.substring(firstIdx)
            // drop(1) shifts indexes by one, so this test matches the last line. While streaming,
            // that line may be cut off, so parsing stops before it; a blank name also ends
            // parsing.
            if (name.isBlank() || (index == lines.lastIndex - 1) && !haveContent) return root
            // Climbs the recorded parents until the context matches this line's depth.
            while (depth < currDepth) { // switch context to the parent
                currDepth--
                currNode = parents[currNode]!!
                currPath = currNode.path
            }
            val newNode = AiProjectNode(name = name, path = "$currPath/$name")
            parents[newNode] = currNode
            currNode.add(newNode)
            // Only directories become the current context, with children expected one level
            // deeper. Files stay siblings of later entries at the same depth.
            if (newNode.isDirectory) {
                currNode = newNode
                currPath = newNode.path
                currDepth = depth + 1
            }
        }
        return root
    } catch (ignore: Exception) { null }
}

/**
 * Matches the snippet's language header against the full paths first, then falls back to the first
 * file whose name occurs in it. The header "kotlin app/src/Main.kt" matches the path
 * app/src/Main.kt.
 */
private fun IntermediateChunk.CodeSnippet.findPathIn(files: List<AiProjectNode>): String? {
    val header = language ?: ""
    return files.firstOrNull { it.path in header }?.path ?: files.firstOrNull { it.name in header }?.path
}
