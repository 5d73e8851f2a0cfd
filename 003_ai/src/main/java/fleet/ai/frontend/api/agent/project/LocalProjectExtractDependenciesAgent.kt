/*
 * Runs an LLM agent that explores a local project directory with tools and works out its build
 * requirements. `run` finds the host filesystem, marks the state in progress and calls
 * `extractRequirementsInLoop`. That loop first seeds the chat with pre-run directory listings and
 * README reads, then prompts the model with five tools over a bounded number of rounds. The tools
 * share the agent state with the loop: they record analysed paths, listings and read files, and
 * set the `functionCalled` and `shouldContinue` flags, which the loop reads and clears after each
 * response. On success `run` turns the gathered data into four output files under the project and
 * completes; otherwise it ends in an error state.
 */
package fleet.ai.frontend.api.agent.project

import ai.grazie.code.agents.AgentId
import ai.grazie.code.agents.AiAgentClient
import ai.grazie.code.agents.AiAgentState
import ai.grazie.model.llm.chat.v5.LLMChatAssistantMessage
import ai.grazie.model.llm.chat.v5.LLMChatFunctionMessage
import ai.grazie.model.llm.chat.v5.LLMChatMessage
import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.library.v2.chat.TasksChatFunctionResponseMessage
import ai.grazie.model.task.library.v2.chat.TasksChatTaskMessage
import fleet.ai.cloud.common.GrazieCloudConfiguration
import fleet.ai.cloud.common.llm.AiFunctionTool
import fleet.ai.cloud.common.llm.Description
import fleet.ai.cloud.common.llm.ToolArguments
import fleet.ai.common.Prompt
import fleet.ai.common.prompt
import fleet.ai.common.prompts.actionModelId
import fleet.ai.frontend.api.FunctionResponse
import fleet.ai.frontend.api.evaluate
import fleet.ai.frontend.api.agent.common.AiAgentLocalBase
import fleet.ai.frontend.api.internal.AiChatAssistantMessage
import fleet.ai.frontend.api.internal.AiChatFunctionCallMessage
import fleet.ai.frontend.api.internal.AiChatFunctionResponseMessage
import fleet.ai.frontend.api.internal.AiChatMessage
import fleet.ai.frontend.api.internal.AiChatSystemMessage
import fleet.ai.frontend.api.internal.AiChatTaskMessage
import fleet.ai.frontend.api.internal.AiChatUserMessage
import fleet.ai.frontend.api.internal.toLlmChatMessages
import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.child
import fleet.api.errorOrNull
import fleet.api.exists
import fleet.api.name
import fleet.api.readFile
import fleet.common.ai.AiProject
import fleet.common.ai.AiProjectNode
import fleet.common.topology.Filesystem
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject

/**
 * Agent whose state data starts as a project tree with a single root node named after `projectDir`
 * and no file contents; every tool below is an inner class so it can read and update that same
 * state.
 */
internal class LocalProjectExtractDependenciesAgent(
  internal val projectDir: FileAddress,
  token: GrazieCloudConfiguration,
) : AiAgentLocalBase<AiProjectBuildRequirements>(
  id = AgentId.ProjectGeneration,
  token = token,
  initialState = AiProjectBuildRequirements(AiProject(fileTree = AiProjectNode(projectDir.name, projectDir.path.joinToString()), content = mapOf()), projectDir)
) {

  /**
   * Returns whatever `state.value` holds after the last update, so the caller sees either
   * Completed with the produced files or Error with the failure text.
   */
  override suspend fun run(
    history: List<LLMChatMessage>,
    callback: AiAgentClient.Callback<AiProjectBuildRequirements>
  ): AiAgentState<AiProjectBuildRequirements> {
    AiProjectGeneration.logger.info { "Extracting workspace requirements" }
    // With no filesystem for the host, the agent stops at once in an Error state built from
    // `initialState`, and no LLM request is made.
    val fs = (Filesystem.lookup(projectDir.hostId) ?: return update(callback) {
      AiAgentState.Error(
        "Client Error",
        "File system is not available for ${projectDir.path.joinToString()}",
        initialState
      )
    })
    update(callback) { AiAgentState.InProgress(it) }
    // Null build or run commands become empty strings so each of the four target paths gets a
    // value; the map is then handed to `readProjectFiles` together with this agent.
    val dependencies = with(AiProjectGeneration) {
      extractRequirementsInLoop(fs, callback)
        .mapSuccessCatching { data ->
          mapOf(
            projectDir.absPath(".fleet/REQUIREMENTS.md") to data.requirementsFull,
            projectDir.absPath(".fleet/requirements.json") to data.requirementsJson,
            projectDir.absPath("generated-build.sh") to (data.buildCommand ?: ""),
            projectDir.absPath("generated-run.sh") to (data.runCommand ?: ""),
          )
        }
        .mapSuccessCatching { it.readProjectFiles(fs, this@LocalProjectExtractDependenciesAgent) }
    }
    // Success replaces the data's `files` with the produced map; failure keeps the current data
    // and stores the error's `toString()` as the message.
    dependencies.onSuccess { files -> update(callback) { AiAgentState.Completed(it.copy(files = files)) } }
    dependencies.onFailure { error -> update(callback) { AiAgentState.Error("Error", error.toString(), it) } }
    return state.value
  }

  /**
   * With the defaults there are at most two LLM requests. For example, Continue in round one gives
   * iterations=1, which is below maxIterations, so the loop runs again; Continue in round two
   * gives iterations=2 and the loop returns.
   */
  private suspend fun extractRequirementsInLoop(
    fs: Filesystem,
    callback: AiAgentClient.Callback<AiProjectBuildRequirements>,
    minIterations: Int = 0,
    maxIterations: Int = 2
  ): Result<AiProjectBuildRequirements> {
    // The history starts with the system prompt and a user request naming the project path,
    // followed by the bootstrap tool calls, so the model begins with the likely documentation
    // already in view.
    val aiChatHistory = mutableListOf<AiChatMessage>(AiChatSystemMessage(projectDepsSystemPrompt), AiChatUserMessage("Help me find all project BUILD requirements for project on path '${projectDir.path.joinToString()}'"))
    aiChatHistory.addAll(bootstrapHistory(fs, callback))

    var iterations = 0
    while (iterations < maxIterations) {
      val historyPrompt = aiChatHistory.toLlmChatMessages()
      // The tools are rebuilt each round, but they keep no state of their own; everything they
      // record goes into the agent state, so nothing is lost between rounds.
      val aiTools = listOf(ListDirTool(fs, callback), ReadFileTool(fs, callback), notifyUserAboutFatalErrorTool(callback), ContinueTool(), QuitWithResultTool(fs, callback))

      val promptRequest: Prompt = prompt(
        actionModelId,
        "extract project environment requirements",
        historyPrompt,
        aiTools,
        0.0,
        100,
      ) { }
      val result = requestLLM(promptRequest)
      result.onSuccess { (response, history) ->
        // the tools set the flags during the request; read them and reset for the next round
        val data = state.getAndUpdate {
          it.copy(it.data.copy(requirementsFull = response, functionCalled = false, shouldContinue = false))
        }.data
        iterations++
        aiChatHistory.addAll(history.newAiChatMessages())
        aiChatHistory.add(AiChatAssistantMessage(response))
        // A devcontainer found by QuitWithResult ends the loop at once, whatever the flags say.
        if (data.devcontainer != null)
          return Result.success(this.state.value.data)

        // If no tool was called, the model is told to return its findings; if a tool ran without
        // asking to continue (QuitWithResult), the loop ends. The returns use the updated state,
        // not the `data` snapshot.
        if (!data.functionCalled)
          aiChatHistory.add(AiChatUserMessage("Return all gathered information in required manner"))
        else if (!data.shouldContinue)
          return Result.success(this.state.value.data)
        else if (iterations < minIterations)
          aiChatHistory.add(AiChatUserMessage("Continue"))
        else if (iterations >= maxIterations)
          return Result.success(this.state.value.data)
      }
      result.onFailure { return Result.failure(it) }
    }
    return Result.success(this.state.value.data)
  }

  /**
   * Pre-runs tool calls the model would otherwise have to ask for. Calls that fail or whose
   * response mentions "error" leave no trace, so missing candidate directories simply drop out.
   */
  private suspend fun bootstrapHistory(
    fs: Filesystem,
    callback: AiAgentClient.Callback<AiProjectBuildRequirements>
  ): List<AiChatMessage> {
    val result = mutableListOf<AiChatMessage>()
    val listDirTool = ListDirTool(fs, callback)
    // Each directory listed here is marked as analysed, so if the model lists one of them again it
    // gets the "second time" error.
    listOf("docs", "documentation", "manual", "guides", "info", "reference", "development", "dependencies", "deps", "readme", "requirements", ".fleet", ".devcontainer", ".codecanvas", ".vscode")
      .map { projectDir.child(it) }
      .plus(projectDir)
      .forEach { loc ->
        evalFunction(
          mapOf("path" to loc.path.joinToString()).toJson(),
          listDirTool,
          result
        )
      }
    val readFileTool = ReadFileTool(fs, callback)
    listOf("README.md", "README.txt")
      .map { projectDir.child(it) }
      .forEach { loc ->
        evalFunction(
          mapOf("path" to loc.path.joinToString()).toJson(),
          readFileTool,
          result
        )
      }
    // The closing Continue call sets `functionCalled` and `shouldContinue` in the state before the
    // first prompt is sent.
    evalFunction(
      JsonObject(mapOf()),
      ContinueTool(),
      result
    )
    return result
  }

  private suspend fun evalFunction(
    args: JsonObject,
    function: AiFunctionTool<*>,
    result: MutableList<AiChatMessage>,
  ) {
    // `getOrNull` turns a failed evaluation into null; null and plain responses are handled
    // together, and task messages separately below.
    val message = function.evaluate(args, null).getOrNull()
    if (message == null || message is TasksChatFunctionResponseMessage) {
      val content = message?.result ?: "Error"
      // The case-insensitive match also drops a successful response that merely contains the word
      // "error", such as a README mentioning errors.
      if (!content.contains("error", true)) {
        result.add(AiChatFunctionCallMessage(functionName = function.name, content = args.toString()))
        result.add(AiChatFunctionResponseMessage(functionName = function.name, result = content))
      }
    }
    if (message is TasksChatTaskMessage) {
      // A task result is recorded as the call followed by a task message that carries the task id
      // and parameters, not as a function response.
      result.add(AiChatFunctionCallMessage(functionName = function.name, content = args.toString()))
      result.add(AiChatTaskMessage(message.id, message.parameters))
    }
  }

  @Serializable
  data class ListDirArguments(
    @Description("Path of the directory to list") val path: String,
    @Description("Citation of the rule from the system prompt that explains why you are calling this tool") val rule: String,
  ) : ToolArguments

  /**
   * Lists a directory for the model. A request is rejected if its path lies outside `projectDir`,
   * does not exist or was already analysed; the `check` messages start with "Error" so failed
   * bootstrap calls are filtered out.
   */
  internal inner class ListDirTool(
    private val fs: Filesystem,
    private val callback: AiAgentClient.Callback<AiProjectBuildRequirements>
  ) : AiFunctionTool<ListDirArguments> {
    override val name = "ListDirectory"
    override val description = "List directory contents: '[d|f] file_name'. (f \u2013 file, d \u2013 directory)"

    override val serializer: KSerializer<ListDirArguments> = ListDirArguments.serializer()

    override suspend fun evaluate(
      arguments: ListDirArguments,
      model: LLMProfileID?
    ): TasksChatFunctionResponseMessage {
      val path = ProtocolPath.of(arguments.path, fs.os)
      val rule = arguments.rule
      val loc = FileAddress(projectDir.hostId, path)

      check(path.startsWith(projectDir.path)) { "Error: directory is not a child of $projectDir" }
      check(fs.exists(path)) { "Error: directory does not exist" }

      check(loc !in state.value.data.analysed) { "Error: you are listing this directory second time. Check history before" }

      AiProjectGeneration.logger.info { "Listing directory '$path': $rule" }

      // The location is marked as analysed before the listing is read, so a listing that then
      // fails still counts as done and cannot be retried.
      updateData(callback) { it.copy(analysed = it.analysed + loc) }
      val listing = fs.listDirectory(path, true)
      // directories first, each group ordered by name
      val dir = listing.getOrNull()
        ?.sortedBy { entry -> entry.name }
        ?.sortedBy { entry -> !entry.isDirectory }
        ?: return FunctionResponse(listing.errorOrNull().toString())

      updateData(callback) { it.copy(listings = it.listings + (path to dir)) }

      // The output has one line per entry after a header line, for example "<path>:\nd src\nf
      // README.md".
      return FunctionResponse(dir.joinToString(separator = "\n", prefix = "$path:\n") { entry -> "${if (entry.isDirectory) "d" else "f"} ${entry.name}" }
      )
    }
  }

  @Serializable
  data class ReadFileArguments(
    @Description("Path of the file to read") val path: String,
    @Description("Citation of the rule from the system prompt that explains why you are calling this tool") val rule: String,
  ) : ToolArguments

  /**
   * Reads a file for the model, with the same project, existence and duplicate checks as
   * `ListDirTool`; the bytes are decoded as UTF-8.
   */
  internal inner class ReadFileTool(
    private val fs: Filesystem,
    private val callback: AiAgentClient.Callback<AiProjectBuildRequirements>
  ) : AiFunctionTool<ReadFileArguments> {
    override val name = "ReadFileContent"
    override val description = "Reads file content"

    override val serializer: KSerializer<ReadFileArguments> = ReadFileArguments.serializer()

    override suspend fun evaluate(
      arguments: ReadFileArguments,
      model: LLMProfileID?
    ): TasksChatFunctionResponseMessage {
      val path = ProtocolPath.of(arguments.path, fs.os)
      val rule = arguments.rule
      val loc = FileAddress(projectDir.hostId, path)

      check(path.startsWith(projectDir.path)) { "Error: file is not a child of $projectDir" }
      check(fs.exists(path)) { "Error: file does not exist" }

      check(loc !in state.value.data.analysed) { "Error: you are reading this file second time. Check history before" }

      AiProjectGeneration.logger.info { "Reading file '$path': $rule" }

      updateData(callback) { it.copy(analysed = it.analysed + loc) }
      val file = fs.readFile(path)
      val content = file.getOrNull()?.decodeToString()
        ?: return FunctionResponse(file.errorOrNull().toString())

      // File contents are keyed by the joined path string; `QuitWithResultTool` and then `run`
      // later replace this map.
      updateData(callback) { it.copy(files = it.files + (path.joinToString() to content)) }

      return FunctionResponse(content
      )
    }
  }

  /**
   * Sets both flags so the loop treats the round as a request for another round instead of a final
   * answer.
   */
  private inner class ContinueTool() : AiFunctionTool<ToolArguments.Empty> {
    override val name = "Continue"
    override val description = "Indicates that project analyse should continue"

    override val serializer: KSerializer<ToolArguments.Empty> = ToolArguments.Empty.serializer()

    override suspend fun evaluate(
      arguments: ToolArguments.Empty,
      model: LLMProfileID?
    ): TasksChatFunctionResponseMessage {
      AiProjectGeneration.logger.info { "Continue analyse" }
      updateData(state) { it.copy(functionCalled = true, shouldContinue = true) }
      return FunctionResponse("Will continue")
    }
  }

  /**
   * Both paths are optional; when they are present they must lie inside the project, and each file
   * they name is read into the result.
   */
  @Serializable
  data class QuitWithResultArguments(
    @Description("Requirements.json for the project in requested format") val requirements: String,
    @Description("Absolute path of the devcontainer.json for the project") val devcontainerPath: String? = null,
    @Description("Absolute path of Dockerfile resolved from the devcontainer.json") val dockerfilePath: String? = null,
    @Description("Bash command to build the project when all requirements are installed") val buildCommand: String,
    @Description("Bash command to run the project when all requirements are installed") val runCommand: String,
  ) : ToolArguments

  internal inner class QuitWithResultTool(
    private val fs: Filesystem,
    private val callback: AiAgentClient.Callback<AiProjectBuildRequirements>
  ) : AiFunctionTool<QuitWithResultArguments> {
    override val name = "QuitWithResult"
    override val description = "Indicates that project analyse is complete"

    override val serializer: KSerializer<QuitWithResultArguments> = QuitWithResultArguments.serializer()

    override suspend fun evaluate(
      arguments: QuitWithResultArguments,
      model: LLMProfileID?
    ): TasksChatFunctionResponseMessage {
      // Once the loop has stored a non-blank response in `requirementsFull`, any later call to
      // this tool fails this check; only a call made in the first round can succeed.
      check(this@LocalProjectExtractDependenciesAgent.state.value.data.requirementsFull.isBlank()) { "Stop analyses. Finish execution" }

      val (requirements, devcontainerPath, dockerfilePath, buildCommand, runCommand) = arguments

      checkInProject(devcontainerPath)
      checkInProject(dockerfilePath)

      AiProjectGeneration.logger.info { "Analyse completed" }
      // Either path may be null; `listOfNotNull` drops missing files, and the remaining ones
      // become the new `files` map keyed by path.
      val devcontainer = AiProjectGeneration.readFile(fs, devcontainerPath)
      val dockerfile = AiProjectGeneration.readFile(fs, dockerfilePath)
      val files = listOfNotNull(devcontainer, dockerfile).associate { it.path to it.content }
      // Sets `functionCalled` but not `shouldContinue`, so the loop returns after this round, or
      // sooner if a devcontainer was found.
      update(callback) {
        AiAgentState.InProgress(
          it.copy(
            files = files,
            requirementsJson = requirements,
            devcontainer = devcontainer,
            dockerfile = dockerfile,
            buildCommand = buildCommand,
            runCommand = runCommand,
            functionCalled = true,
          )
        )
      }
      return FunctionResponse("Analyse completed.",
      )
    }

    private fun checkInProject(path: String?) {
      if (path != null) {
        check(ProtocolPath.of(path, fs.os).startsWith(projectDir.path)) { "Error: file is not a child of $projectDir" }
      }
    }
  }

  /**
   * Only the first fatal error is stored: once the state is already Error, later calls answer
   * "Abort" and leave the existing error in place.
   */
  private fun notifyUserAboutFatalErrorTool(
    callback: AiAgentClient.Callback<AiProjectBuildRequirements>
  ): AiFunctionTool<*> = AiProjectGeneration.notifyUserAboutFatalErrorTool { title, message ->
    AiProjectGeneration.logger.info { "Fatal error '$title'" }
    return@notifyUserAboutFatalErrorTool if (state.value is AiAgentState.Error)
      "Abort"
    else {
      update(callback) { AiAgentState.Error(title, message, it) }
      "Successfully notified"
    }
  }

  /**
   * Turns the model's raw messages into chat-history messages: function results and plain
   * assistant text are kept, calls named "Complete" or "Continue" are dropped, and other message
   * types are skipped.
   */
  private fun List<LLMChatMessage>.newAiChatMessages(): List<AiChatMessage> {
    return mapNotNull {
      when (it) {
        is LLMChatFunctionMessage -> AiChatFunctionResponseMessage(functionName = it.functionName, result = it.content)
        is LLMChatAssistantMessage -> it.functionCall.let { call ->
          when {
            call == null -> AiChatAssistantMessage(it.content.orEmpty())

            // skip calls of the control functions
            listOf("Complete", "Continue").contains(call.functionName) -> null

            else -> AiChatFunctionCallMessage(functionName = call.functionName, content = call.content)
          }
        }

        else -> null
      }
    }
  }

  /**
   * Wraps string arguments as a JSON object for `evalFunction`, for example {"path": "<dir>"}.
   */
  private fun Map<String, String>.toJson(): JsonObject = Json.encodeToJsonElement(this).jsonObject
}
