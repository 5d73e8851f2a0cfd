/*
 * Runs a project-generation agent over a chat history, reports statistics on the project it
 * returns, and moves generated projects between model output and the filesystem. requestAgent
 * builds an agent, either a debug one when both debug settings are non-blank or the default one
 * once a cloud configuration is available, runs it, and logs a report built from the final state.
 * Project content reaches disk through createOnFs, which walks the whole file tree, or writeToFs,
 * which writes only missing files. generateFiles asks a model for files, keeps those whose path
 * was requested and passes each through a validator. The path helpers reject '..' segments before
 * any path is built.
 */
package fleet.ai.frontend.api.agent.project

import ai.grazie.code.agents.AgentId
import ai.grazie.code.agents.AiAgentClient
import ai.grazie.code.agents.AiAgentState
import ai.grazie.model.llm.profile.LLMProfileID
import fleet.ai.cloud.common.GrazieCloudConfiguration
import fleet.ai.cloud.common.GrazieCloudUrl
import fleet.ai.cloud.common.GrazieToken
import fleet.ai.cloud.common.llm.AiFunctionTool
import fleet.ai.common.countAiTokens
import fleet.ai.common.Prompt
import fleet.ai.common.prompt
import fleet.ai.frontend.api.AiAgentTool
import fleet.ai.frontend.api.toLlmAgentTool
import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.valueOrNull
import fleet.ai.frontend.api.internal.AiChatMessage
import fleet.ai.frontend.api.internal.toLlmChatMessages
import fleet.ai.frontend.api.internal.AiChatUserMessage
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.settings.AiFeature
import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.IOError
import fleet.api.OpenMode
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.child
import fleet.api.createFile
import fleet.api.exists
import fleet.api.message
import fleet.api.name
import fleet.api.readFile
import fleet.api.unwrap
import fleet.api.writeFile
import fleet.common.ai.AiProject
import fleet.common.ai.AiProjectFile
import fleet.common.ai.AiProjectNode
import fleet.common.ai.appendAsTreeOutput
import fleet.common.ai.depth
import fleet.common.ai.sorted
import fleet.common.topology.Filesystem
import fleet.frontend.settings.queryFrontendSettings
import fleet.kernel.waitForNotNull
import fleet.rpc.core.Blob
import fleet.util.UID
import fleet.util.async.catching
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlin.collections.ArrayDeque
import kotlin.time.TimeMark
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

object AiProjectGeneration {

  val logger: KLogger = KLoggers.logger(AiProjectGeneration::class)
  /**
   * Relative to the project directory; createDevcontainerJson takes both the file name and the
   * full path from it.
   */
  val devContainerJsonPath = ".fleet/devcontainer.json"
  val dockerfilePath = ".fleet/Dockerfile"

  object Keys {
    val projectFiles = "project-file-tree"
  }

  /**
   * The start mark is taken before the agent is created, so the reported duration also covers any
   * wait for a cloud configuration. The completion report is built from the data of the state that
   * run returns.
   */
  suspend fun requestAgent(
    sessionId: UID,
    reporter: AiReports.AiReporter,
    history: List<AiChatMessage>,
    block: suspend (AiAgentState<AiProject>) -> Unit,
  ): AiAgentState<AiProject> {
    val startTime = TimeSource.Monotonic.markNow()
    val agent = createAgent(sessionId, reporter)
    return agent.run(history.toLlmChatMessages(), AiAgentClient.Callback(block)).also { state ->
      val report = createReport(sessionId, history, state.data, startTime)
      AiReports.Project.logCompleted(report)
    }
  }

  /**
   * Without a start mark, the report carries a null duration.
   */
  suspend fun logCreated(sessionId: UID, history: List<AiChatMessage>, project: AiProject, started: TimeMark? = null) {
    val report = createReport(sessionId, history, project, started)
    AiReports.Project.logCreated(report)
  }

  /**
   * Lines are counted as newline characters: files "a\nb\n" and "x" give 2. Tokens are counted
   * only for the last user message. The follow-up count is user messages minus one, so a single
   * request gives 0 and a history with no user message gives -1.
   */
  private suspend fun createReport(sessionId: UID, history: List<AiChatMessage>, project: AiProject, started: TimeMark? = null): AiReports.Project.Report {
    val userRequests = history.filterIsInstance<AiChatUserMessage>()
    return AiReports.Project.Report(
      sessionId,
      project.content.size,
      project.content.values.sumOf { fileContent -> fileContent.count { it == '\n' } },
      project.fileTree.depth(),
      userRequests.lastOrNull()?.content.orEmpty().countAiTokens(),
      project.fullResponse.countAiTokens(),
      started?.elapsedNow()?.inWholeSeconds?.toInt(),
      userRequests.size - 1
    )
  }

  /**
   * The debug configuration takes precedence and is the only branch that gets the explicit tool
   * list; otherwise this suspends until a cloud configuration can be obtained.
   */
  private suspend fun createAgent(sessionId: UID, reporter: AiReports.AiReporter): AiAgentClient<AiProject, CoroutineScope> =
    obtainStagingConfig()?.let { config ->
      AiProjectGenerationAgent(
        config,
        AgentId.ProjectGeneration,
        MutableStateFlow(AiAgentState.InProgress(AiProject.empty(), "")),
        listOf(
          CreateFileTool.toLlmAgentTool(),
          FixFileTool.toLlmAgentTool(),
          CreateFolderTool.toLlmAgentTool(),
          ValidateFileTool.toLlmAgentTool(),
          WriteFileTool.toLlmAgentTool()
        )
      )
    } ?: AiProjectCreateAgent(waitForNotNull { obtainGrazieCloudConfiguration().valueOrNull() }, sessionId, reporter)

  // Debug agent configuration from frontend settings; null when the URL or the token is blank.
  private fun obtainStagingConfig(): GrazieCloudConfiguration? {
    val agentUrl = queryFrontendSettings(AiFeature.Project.Debug.agentUrl).takeIf { it.isNotBlank() } ?: return null
    val agentToken = queryFrontendSettings(AiFeature.Project.Debug.agentToken).takeIf { it.isNotBlank() } ?: return null
    return GrazieCloudConfiguration(
      GrazieCloudUrl(agentUrl),
      agentToken,
    )
  }

  fun FileAddress.absPath(filePath: String): String =
    child(*checkedSegments(filePath.split("/")).toTypedArray()).path.joinToString()

  /**
   * Leading and trailing slashes are trimmed first, so "/src/main/" resolves to segments src and
   * main under this address.
   */
  fun FileAddress.protocolPath(relPath: String): ProtocolPath =
    path.child(*checkedSegments(relPath.trim('/').split("/")).toTypedArray())

  /**
   * Needed because the extension absPath above compiles to the same JVM signature, with the
   * receiver as first parameter; the same holds for protocolPathIn.
   */
  @JvmName("absPathIn")
  fun absPath(dir: FileAddress, filePath: String): String = dir.absPath(filePath)

  @JvmName("protocolPathIn")
  fun protocolPath(dir: FileAddress, relPath: String): ProtocolPath = dir.protocolPath(relPath)

  /**
   * Only exact '..' segments are rejected; '.' and empty segments pass. A rejection throws
   * IllegalArgumentException from require.
   */
  private fun checkedSegments(segments: List<String>): List<String> {
    require(segments.none { it == ".." }) { "Path '${segments.joinToString("/")}' must not contain '..' segments" }
    return segments
  }

  /**
   * Guards a single path component, which is how createOnFs uses it for every node name.
   */
  private fun checkedName(name: String): String {
    require(name != ".." && name != "." && '/' !in name && '\\' !in name) { "Invalid file name '$name'" }
    return name
  }

  /**
   * Breadth-first walk: each queued node is paired with the path of its parent. A directory is
   * created before its children are queued, so every file is written into an existing folder. The
   * tree's root node supplies no name of its own; its children go straight under root. A file
   * missing from content is created empty.
   */
  suspend fun createOnFs(fs: FsApi, root: FileAddress, project: AiProject) {
    val fileQueue = ArrayDeque<Pair<AiProjectNode, ProtocolPath>>()

    project.fileTree.children.forEach { fileQueue.addLast(it to root.path) }

    while (fileQueue.isNotEmpty()) {
      val (directoryOrFile, currentPath) = fileQueue.removeFirst()

      if (directoryOrFile.isFile) {
        val file = currentPath.child(checkedName(directoryOrFile.name))
        val fileContent = project.content[directoryOrFile.path] ?: ""
        fs.createFile(file, fileContent.encodeToByteArray()).unwrap()
      }
      else {
        val directoryPath = currentPath.child(checkedName(directoryOrFile.name))
        fs.createDirectoryAll(directoryPath).unwrap()

        directoryOrFile.children.forEach { child ->
          fileQueue.addLast(child to directoryPath)
        }
      }
    }

  }

  // Writes only the files that don't exist yet; paths are resolved against the root of the project directory.
  suspend fun writeToFs(fs: Filesystem, projectDir: FileAddress, files: Map<String, String>): Map<String, String> {
    files.forEach { (path, content) ->
      val filePath = ProtocolPath(projectDir.path.root, checkedSegments(path.trim('/').split('/')))
      if (!fs.exists(filePath)) {
        filePath.parent()?.let { fs.createDirectoryAll(it).unwrap() }
        // OpenMode.New fits because existence was checked just above; a failed write throws
        // IllegalStateException naming the path.
        val writeResult = fs.writeFile(filePath, content.encodeToByteArray(), openMode = OpenMode.New)
        if (writeResult is RpcResult.Failure<IOError>) {
          error("IO error for file '$path' ${writeResult.error.message()}")
        }
      }
    }
    // The input map is returned unchanged, including entries that were skipped because the file
    // already existed.
    return files
  }

  suspend fun readFile(fsService: Filesystem, path: String?): AiProjectFile? =
    path?.let {
      readFile(fsService, ProtocolPath.of(it, fsService.os))
    }


  /**
   * Null comes back when the path is null, the file doesn't exist, or the read fails; the stored
   * path is the joined protocol path.
   */
  suspend fun readFile(fsService: FsApi, path: ProtocolPath?): AiProjectFile? {
    return path?.takeIf { fsService.exists(it) }?.let { file ->
      fsService.readFile(file)
        .getOrNull()
        ?.decodeToString()
        ?.let { content ->
          AiProjectFile(
            name = file.name,
            path = file.joinToString(),
            content = content
          )
        }
    }
  }

  /**
   * Parent folders are created first, then the open mode follows existence: Existing to overwrite
   * a file, New to create one. Null is returned only when file is null.
   */
  suspend fun writeFile(
    fsService: Filesystem,
    file: AiProjectFile?,
  ): RpcResult<Unit, IOError>? {
    return file?.let {
      val filePath = ProtocolPath.of(it.path, fsService.os)
      val parent = filePath.parent()
      if (parent != null) {
        fsService.createDirectoryAll(parent).unwrap()
      }
      if (fsService.exists(filePath)) {
        fsService.writeFile(filePath, it.content.encodeToByteArray(), openMode = OpenMode.Existing)
      }
      else {
        fsService.writeFile(filePath, it.content.encodeToByteArray(), openMode = OpenMode.New)
      }
    }
  }

  /**
   * catching turns the failed checks into a failed Result, so success means the filesystem is
   * present and nothing exists at the address yet.
   */
  suspend fun validatePath(fs: Filesystem?, file: FileAddress): Result<Unit> = catching {
    checkNotNull(fs) { "Filesystem is not available" }
    check(!fs.exists(file.path)) { "File '${file.path.joinToString()}' already exists" }
  }

  /**
   * Acts like a flat map: a failure passes through unchanged and transform is never called.
   */
  internal suspend fun <R, T> Result<T>.mapSuccess(transform: suspend (T) -> Result<R>): Result<R> =
    fold(
      onSuccess = { transform(it) },
      onFailure = { Result.failure(it) }
    )

  /**
   * Like mapSuccess, but an exception thrown by transform becomes a failed Result.
   */
  internal suspend fun <R, T> Result<T>.mapSuccessCatching(transform: suspend (t: T) -> R): Result<R> =
    fold(
      onSuccess = { catching { transform(it) } },
      onFailure = { Result.failure(it) }
    )

  /**
   * Unwraps the Result, rethrowing the stored exception on failure.
   */
  internal fun <R, T> Result<T>.mapValue(transform: (T) -> R): R {
    return fold(onSuccess = { transform(it) }, onFailure = { throw it })
  }

  /**
   * The tree is sorted before printing, while file contents follow the map's iteration order, each
   * wrapped in a ``` fence under its path.
   */
  internal fun AiProject.description(title: String? = null): StringBuilder {
    val descriptionBuilder = StringBuilder()
    descriptionBuilder.append(title ?: "\nProject file tree:\n")
    fileTree.sorted().also { it.appendAsTreeOutput(descriptionBuilder) }

    descriptionBuilder.append("\n\n")
    descriptionBuilder.append("Project files content:\n")
    content.forEach { (path, content) ->
      descriptionBuilder.append(path).append("\n")
      descriptionBuilder.append("\n```")
      descriptionBuilder.append(content)
      descriptionBuilder.append("\n```\n")
    }

    return descriptionBuilder
  }

  internal fun createDevcontainerJson(
    projectDir: FileAddress,
    dockerfile: String,
  ): AiProjectFile {
    // "EXPOSE 8080 9090" becomes "expose 8080 9090", then "8080 9090", then ports 8080 and 9090 in
    // forwardPorts. Lines with leading whitespace don't match startsWith and are ignored.
    val exposedPorts = dockerfile.lines()
      .map { it.lowercase() }
      .mapNotNull {
        if (!it.startsWith("expose")) null
        else it.replace("expose", "").trim().split(" ")
      }.flatten()

    return AiProjectFile(
      name = devContainerJsonPath.substringAfterLast('/'),
      path = projectDir.absPath(devContainerJsonPath),
      content = """
        |{
        |  "name": "${projectDir.name}-fleet-container",
        |  "forwardPorts": [${exposedPorts.joinToString(",")}],
        |  "build": {
        |    "dockerfile": "Dockerfile"
        |  },
        |  "workspaceFolder": "/home/root/app"
        |}
        """.trimMargin()
    )
  }

  /**
   * The default validator checks files named "Dockerfile" and accepts every other file as is.
   */
  internal suspend fun generateFiles(
    prompt: Prompt,
    paths: List<String>,
    validate: (AiProjectFile) -> Result<AiProjectFile> = { aiProjectFile ->
      when (aiProjectFile.name) {
        "Dockerfile" -> validateDockerfile(aiProjectFile)
        else -> Result.success(aiProjectFile)
      }
    }
  ): Result<Map<String, AiProjectFile>> {
    return generateFilesImpl(prompt, paths, validate)
  }

  /**
   * The prompt is built from the requests and the current project. handler runs on each file only
   * after the whole batch has passed validation.
   */
  internal suspend fun generateFiles(
    project: AiProject,
    requests: Set<AiProjectFileRequest>,
    model: LLMProfileID,
    temperature: Double? = null,
    validate: (AiProjectFile) -> Result<AiProjectFile> = { aiProjectFile ->
      when (aiProjectFile.name) {
        "Dockerfile" -> validateDockerfile(aiProjectFile)
        else -> Result.success(aiProjectFile)
      }
    },
    handler: (AiProjectFile) -> Unit = {},
  ): Result<Map<String, AiProjectFile>> {
    return generateFilesImpl(
      prompt(model, "generate files for project agent", temperature = temperature) {
        CreateFilesPrompt(requests, project)(this)
      },
      requests.map { it.path },
      validate
    ).onSuccess { files -> files.values.forEach(handler) }
  }

  private suspend fun generateFilesImpl(
    prompt: Prompt,
    requestPaths: List<String>,
    validate: (AiProjectFile) -> Result<AiProjectFile>,
  ): Result<Map<String, AiProjectFile>> {
    // catching wraps the whole chain, so a generation error, a filtered result or a validation
    // exception all come back as a failed Result.
    return catching {
      prompt.generate(outputType = ProjectFilesModel.serializer())
        .map {
          // Generated files are keyed by their path. Only paths equal to a requested path survive
          // the filter below; the rest are dropped.
          it.files.associateBy { aiFile ->
            aiFile.path
          }
        }
        .mapSuccess { files ->
          val keys = requestPaths.toHashSet()
          Result.success(files.filterKeys { key -> key in keys })
        }
        .mapSuccessCatching { files ->
          files.mapValues { (_, aiFile) ->
            validate(aiFile).getOrThrow()
          }
        }
        .getOrThrow()
    }
  }

  /**
   * Matching is case-insensitive but only at the very start of a line. "FROM x\nWORKDIR /app\nCMD
   * run" passes; any line starting with ENTRYPOINT fails, as does content without a WORKDIR line.
   */
  internal fun validateDockerfile(dockerfile: AiProjectFile): Result<AiProjectFile> = runCatching {
    val lines = dockerfile.content.lines()
    val lastCmd = lines.lastOrNull { it.startsWith("entrypoint", true) }
    check(lastCmd == null) { "'CMD' docker command must be used instead of 'ENTRYPOINT'" }
    val workdir = lines.firstOrNull { it.startsWith("workdir", true) }
    checkNotNull(workdir) { "'WORKDIR' docker command must be used" }
    dockerfile
  }

  internal fun notifyUserAboutFatalErrorTool(callback: suspend (String, String) -> String): AiFunctionTool<*> =
    AbortTool(callback)

  /**
   * path must equal a generated file's path exactly to survive the filter in generateFilesImpl.
   */
  data class AiProjectFileRequest(
    val path: String,
    val requirements: String,
  )

}
