/*
 * Deploys a generated project into a dev container, with a chat model driving retries. `run` first
 * takes the supplied devcontainer files or generates a Dockerfile and devcontainer JSON. It then
 * loops, asking the model to act through three tools: DeployProject, UpdateFileAndRedeploy and
 * NotifyUserAboutFatalError. The tools write their outcome into the shared `Deploy` data held in
 * the agent's state flow, and the loop reads that data after each request to decide whether to
 * retry, stop or fail. Each deploy writes the Dockerfile through `WorkspaceUpdater`, then builds
 * the image, picks a container id, creates the container and launches the workspace.
 */
package fleet.ai.frontend.api.agent.project

import ai.grazie.code.agents.AgentId
import ai.grazie.code.agents.AiAgentClient
import ai.grazie.code.agents.AiAgentState
import ai.grazie.model.llm.chat.v5.LLMChatMessage
import ai.grazie.model.llm.profile.LLMProfileID
import ai.grazie.model.task.library.v2.chat.TasksChatFunctionResponseMessage
import fleet.ai.cloud.common.GrazieCloudConfiguration
import fleet.ai.cloud.common.llm.AiFunctionTool
import fleet.ai.cloud.common.llm.Description
import fleet.ai.cloud.common.llm.ToolArguments
import fleet.ai.common.prompt
import fleet.ai.common.prompts.actionModelId
import fleet.ai.common.system
import fleet.ai.common.user
import fleet.ai.frontend.api.FunctionResponse
import fleet.ai.frontend.api.agent.common.AiAgentLocalBase
import fleet.api.FileAddress
import fleet.api.OpenMode
import fleet.api.child
import fleet.api.exists
import fleet.api.name
import fleet.api.readFile
import fleet.api.startsWith
import fleet.api.unwrap
import fleet.api.writeFile
import fleet.common.ai.AiProject
import fleet.common.ai.AiProjectFile
import fleet.common.ai.AiProjectNode
import fleet.common.topology.Filesystem
import fleet.common.topology.parseToFileAddress
import fleet.kernel.plugins.PluginScope
import fleet.kernel.withEntities
import fleet.plugins.misc.frontend.devcontainer.DevContainerContext
import fleet.plugins.misc.frontend.devcontainer.DevContainerId
import fleet.plugins.misc.frontend.devcontainer.DevContainerService
import fleet.plugins.misc.frontend.devcontainer.DevContainerSupportEntity
import fleet.util.async.catching
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * The initial data holds a failed `deployAttempt`, so the build loop keeps running until a tool
 * records a success. Project paths are rewritten onto `projectDir` before the agent starts.
 */
class ProjectDeployAgent(
  val pluginScope: PluginScope,
  token: GrazieCloudConfiguration,
  project: AiProject,
  val devcontainerSupport: DevContainerSupportEntity,
  val fsService: Filesystem,
  projectDir: FileAddress,
  devcontainer: AiProjectFile?,
  dockerfile: AiProjectFile?,
  val devcontainerChooser: DevcontainerChooser,
  val workspaceUpdater: WorkspaceUpdater,
) : AiAgentLocalBase<ProjectDeployAgent.Deploy>(
  AgentId.ProjectGeneration,
  token,
  ProjectDeployAgent.Deploy(
    deployAttempt = Result.failure(IllegalStateException("No deploy happened")),
    functionCalled = false,
    project = replaceRoot(project, projectDir.path.joinToString(), projectDir.name),
    projectDir = projectDir,
    devcontainer = devcontainer,
    dockerfile = dockerfile
  )
) {
  /**
   * Read from the current state rather than the constructor parameter, so it follows whatever
   * `Deploy` value the state holds.
   */
  internal val projectDir: FileAddress get() = state.value.data.projectDir

  /**
   * Immutable snapshot kept in the agent state and replaced through `copy` in
   * `update`/`updateData`. `retry` counts finished loop rounds, and the three lists each gain one
   * entry per UpdateFileAndRedeploy call.
   */
  data class Deploy(
    val deployAttempt: Result<Any>,
    val functionCalled: Boolean,
    val project: AiProject,
    val projectDir: FileAddress,
    val devcontainer: AiProjectFile? = null,
    val dockerfile: AiProjectFile? = null,
    val retry: Int = 0,
    val containerId: DevContainerId? = null,
    val imageName: String? = null,
    val listOfProblems: List<String> = emptyList(),
    val listOfFixes: List<String> = emptyList(),
    val listOfDiffs: List<String> = emptyList(),
    val succeeded: Boolean = false,
    val isFatalError: Boolean = false,
    val result: Result<Unit>? = null,
  )

  /**
   * Default names derive from the directory name: a directory named app gives image
   * fleet-image-app and container fleet-container-app.
   */
  interface DevcontainerChooser {
    fun imageName(dirName: String): String = "fleet-image-$dirName"
    fun containerName(dirName: String): String = "fleet-container-$dirName"

    /**
     * The returned id is passed on to `createContainer` during the build.
     */
    suspend fun choose(pluginScope: PluginScope, imageName: String, containerName: String): Result<DevContainerId>
  }

  interface WorkspaceUpdater {
    /**
     * Parses the path, refuses files outside `projectDir`, deletes any existing file with its
     * result discarded so a missing file is not an error, and then writes the UTF-8 content.
     */
    suspend fun update(fsService: Filesystem, projectDir: FileAddress, update: AiProjectFile): Result<Any> = catching {
      if (AiProjectGeneration.logger.isInfoEnabled) AiProjectGeneration.logger.info("Updating project '${projectDir.path.joinToString()}', file:'${update.path}'")

      val fileAddress = fsService.parseToFileAddress(update.path).getOrThrow()

      // The path comes from tool arguments, so this check runs before anything is deleted or
      // written.
      if (!fileAddress.startsWith(projectDir))
        error("File `${update.path}` doesn't belong to the project")

      fsService.delete(fileAddress.path, false).getOrNull()
      fsService.writeFile(fileAddress.path, update.content.encodeToByteArray(), openMode = OpenMode.New).unwrap()
    }

    /**
     * Default is a no-op. It is invoked when `run` ends in an Error state and when the fatal-error
     * tool fires.
     */
    suspend fun handleFailure(fsService: Filesystem, projectDir: FileAddress): Result<Any> = catching {
      // do nothing
    }

    companion object {
      val DEFAULT: WorkspaceUpdater = object : WorkspaceUpdater {}
    }
  }

  /**
   * These getters read `state.value` on each access, so the loop sees changes the tools made
   * during `requestLLM`.
   */
  private val StateFlow<AiAgentState<Deploy>>.isDeploySuccess get() = value.data.deployAttempt.isSuccess
  private val StateFlow<AiAgentState<Deploy>>.isFunctionCalled get() = value.data.functionCalled
  private val StateFlow<AiAgentState<Deploy>>.project get() = value.data.project
  private val StateFlow<AiAgentState<Deploy>>.exception get() = value.data.deployAttempt.exceptionOrNull()

  /**
   * Maps a container status to the progress text shown with InProgress.
   */
  internal val DevContainerService.Status.progress: String
    get() = when (this) {
      is DevContainerService.Status.BuildingImage -> "Building image"
      is DevContainerService.Status.BuildingProject -> "Building project"
      is DevContainerService.Status.StartingContainer -> "Starting container"
      DevContainerService.Status.ShippingFleet -> "Shipping Fleet to the container"
    }

  /**
   * Runs file preparation and then the build loop inside `withEntities`. `created` is a failure if
   * either step failed, and the Error state is set only when none exists yet, so an Error from the
   * fatal tool keeps its own message.
   */
  override suspend fun run(history: List<LLMChatMessage>, callback: AiAgentClient.Callback<Deploy>): AiAgentState<Deploy> {
    withEntities(devcontainerSupport, fsService.provider) {
      val devContainerFiles: Result<Unit> = takeOrGenerateDevcontainerFiles(callback)
      val created: Result<Unit> = with(AiProjectGeneration) {
        devContainerFiles.mapSuccessCatching {
          tryBuildDevContainerInLoop(callback)
        }
      }

      created.onFailure { error ->
        if (state.value !is AiAgentState.Error) update(callback) { AiAgentState.Error(it, error) }
      }
    }

    if (state.value is AiAgentState.Error) workspaceUpdater.handleFailure(fsService, projectDir)
    return state.value
  }


  /**
   * Builds and runs the container from the files already on disk, without writing the Dockerfile
   * first.
   */
  suspend fun launchFleet(pluginScope: PluginScope, callback: AiAgentClient.Callback<Deploy>): Result<Any> {
    return buildAndRunWorkspace(pluginScope, callback)
  }

  /**
   * When a devcontainer was supplied, the same files are re-published through `updateData`.
   * Otherwise the state moves to InProgress and both files are produced.
   */
  private suspend fun takeOrGenerateDevcontainerFiles(callback: AiAgentClient.Callback<Deploy>): Result<Unit> = catching {
    val currentState = state.value.data

    if (currentState.devcontainer != null) {
      updateData(callback) { it.copy(devcontainer = currentState.devcontainer, dockerfile = currentState.dockerfile) }
    }
    else {
      update(callback) { AiAgentState.InProgress(it) }
      generateDevcontainerFiles(callback)
    }
  }

  private suspend fun generateDevcontainerFiles(callback: AiAgentClient.Callback<Deploy>) {

    // Reads the file from disk if it already exists, otherwise generates it. The name is the last
    // path segment, so a relative path such as a/b/Dockerfile yields the name Dockerfile.
    suspend fun createFile(relativePath: String, generate: suspend (String) -> String): AiProjectFile {
      val absPath = AiProjectGeneration.absPath(projectDir, relativePath)
      val content = when {
        fsService.exists(AiProjectGeneration.protocolPath(projectDir, relativePath)) -> fsService.readFile(AiProjectGeneration.protocolPath(projectDir, relativePath)).getOrThrow().decodeToString()
        else -> generate(absPath)
      }
      return AiProjectFile(relativePath.substringAfterLast('/'), absPath, content)
    }

    // The Dockerfile has to come first because the devcontainer JSON is built from its content.
    val dockerfile = createFile(AiProjectGeneration.dockerfilePath) { createDockerfile(it) }
    val devcontainer = createFile(AiProjectGeneration.devContainerJsonPath) {
      AiProjectGeneration.createDevcontainerJson(projectDir, dockerfile.content).content
    }

    updateData(callback) { it.copy(dockerfile = dockerfile, devcontainer = devcontainer) }
  }

  /**
   * Requests a single file from `generateFiles`, with the Dockerfile requirements and dependency
   * info as its instructions. The handler pushes each partial file into state, and `!!` throws if
   * the result has no entry for the path.
   */
  internal suspend fun createDockerfile(dockerfilePath: String): String {
    return AiProjectGeneration.generateFiles(state.value.data.project,
                                             setOf(AiProjectGeneration.AiProjectFileRequest(dockerfilePath, buildString {
                                               append(aiProjectDockerfileRequirements)
                                               appendLine()
                                               append(aiProjectDependenciesInfo)
                                               appendLine()
                                             })),
                                             actionModelId, handler = { file -> updateData(state) { it.copy(dockerfile = file) } }
    ).getOrThrow()[dockerfilePath]!!.content
  }

  /**
   * Each round resets `functionCalled`, asks the model with the three tools (temperature 0.1, at
   * most 10 function calls) and then checks the outcome. The loop runs only while the deploy is
   * unsuccessful and the state is InProgress.
   */
  internal suspend fun tryBuildDevContainerInLoop(callback: AiAgentClient.Callback<Deploy>) {
    while (!state.isDeploySuccess && state.value is AiAgentState.InProgress) {
      updateData(callback) { it.copy(functionCalled = false) }

      val result = requestLLM(prompt(modelId = actionModelId, purpose = "open project in docker",
                                     functions = { listOf(DeployProjectTool(pluginScope, callback),
                                                          UpdateFileAndRedeployTool(pluginScope, callback),
                                                          notifyUserAboutFatalErrorTool(callback)) },
                                     temperature = 0.1, maxFunctionCalls = 10) {
        system("""You are Senior Software Architect.
             You will help to fix problems with project build tools FixFileAndRedeploy when there is an error in code or Dockerfile.
             When dependency failed to download remove that step from Dockerfile.
             You will stop execution with call of NotifyUserAboutFatalError when there is unrecoverable error and users should make fix by themselves. 
             """.trimIndent())
        // The first round asks for a plain deploy. Later rounds send the last deploy exception's
        // stack trace with the project description.
        val description = with(AiProjectGeneration) { state.project.description() }
        user(
          if (state.value.data.retry == 0) {
            "Deploy project using DeployProject tool.\n\n" + description
          }
          else {
            "Project deploy failed with error:\n\n${state.exception?.stackTraceToString()}\n\n$description"
          }
        )
      })

      // A round is fatal when the request itself failed, or when the model called no tool while
      // the deploy is still failing. For example, a text-only first answer leaves `functionCalled`
      // false and the initial failure in place, so this throws. A failed tool call instead lets
      // the loop retry with `retry` increased by one.
      val fatalError = result.exceptionOrNull() ?: state.exception?.takeIf { !state.isFunctionCalled }
      if (fatalError != null) {
        error("Failed to deploy: ${fatalError.message}")
      }

      updateData(callback) { it.copy(retry = it.retry + 1) }
    }

    // Reached when the loop left because the state stopped being InProgress, such as after the
    // fatal tool set Error, without a successful deploy.
    if (!state.isDeploySuccess) {
      val exception = state.exception
      error("Failed to deploy: ${exception?.message}")
    }
  }

  /**
   * Writes the current Dockerfile from state through the updater (skipped when there is none) and
   * chains the build onto that result with `mapSuccess`.
   */
  private suspend fun rebuildWorkspace(pluginScope: PluginScope, callback: AiAgentClient.Callback<Deploy>): Result<Any> {
    val deploy = state.value.data
    return with(AiProjectGeneration) {
      catching {
        deploy.dockerfile?.let { workspaceUpdater.update(fsService, projectDir, it).getOrThrow() }
      }.mapSuccess {
        buildAndRunWorkspace(pluginScope, callback)
      }
    }
  }

  /**
   * Fails at once when no container service exists for `projectDir`. Otherwise it builds the
   * image, chooses a container id, creates the container and launches the workspace, with the
   * listener turning each status into InProgress progress text.
   */
  private suspend fun buildAndRunWorkspace(pluginScope: PluginScope, callback: AiAgentClient.Callback<Deploy>): Result<Any> {
    val containerService = devcontainerSupport
      .service(projectDir)
      ?: return Result.failure(IllegalStateException("Devcontainer service is not available"))

    val containerServiceListener = object : DevContainerService.Listener {
      override suspend fun onUpdate(status: DevContainerService.Status) {
        update(callback) { AiAgentState.InProgress(it, status.progress) }
      }
    }

    val imageName = devcontainerChooser.imageName(projectDir.name)
    val containerName = devcontainerChooser.containerName(projectDir.name)
    val devContainerContext = devContainerContext(pluginScope)

    // The image name is recorded before the build starts.
    updateData(callback) { it.copy(imageName = imageName) }
    return with(AiProjectGeneration) {
      containerService
        .buildImage(devContainerContext,
                    imageName = imageName,
                    listener = containerServiceListener)
        .mapSuccess {
          devcontainerChooser.choose(pluginScope,
                                     imageName = imageName,
                                     containerName = containerName)
        }.mapSuccess { containerId: DevContainerId ->

          containerService.createContainer(devContainerContext,
                                           containerId = containerId,
                                           containerName = containerName,
                                           listener = containerServiceListener)

        }.mapSuccess { id: String ->
          updateData(state) { it.copy(containerId = DevContainerId.Id(containerName, id)) }
          containerService
            .launchWorkspace(devContainerContext,
                             id = DevContainerId.Id(containerName, id),
                             listener = containerServiceListener)
        }
    }.onSuccess {
      // On success, the state returns to InProgress without progress text.
      update(callback) { data -> AiAgentState.InProgress(data) }
      update(callback) { data -> AiAgentState.InProgress(data) }
    }

  }

  /**
   * The devcontainer JSON path is split on '/' into child segments of `projectDir`, and the
   * project is mounted in the container as a volume at /home/root/app.
   */
  private fun devContainerContext(pluginScope: PluginScope) = DevContainerContext(
    pluginScope = pluginScope,
    projectDir = projectDir,
    devContainerJsonPath = projectDir.child(*AiProjectGeneration.devContainerJsonPath.split('/').toTypedArray()),
    containerProjectDir = DevContainerContext.ContainerPath.Volume("/home/root/app"))

  /**
   * Only a file named exactly Dockerfile goes to validation, and every other name is a failure. On
   * success, the original file is returned unchanged.
   */
  internal fun validateFiles(file: AiProjectFile): Result<AiProjectFile> {
    val result = when {
      file.name == "Dockerfile" -> AiProjectGeneration.validateDockerfile(file)
      else -> Result.failure(IllegalStateException("Unexpected file $file"))
    }
    return result.map { file }
  }

  /**
   * Marks a tool as called so the loop does not treat the round as silent, aborts if an Error
   * already exists, runs `handleFailure`, and sets Error to "title: message". That Error ends the
   * loop because the state is no longer InProgress.
   */
  private fun notifyUserAboutFatalErrorTool(callback: AiAgentClient.Callback<Deploy>): AiFunctionTool<*> {
    return AiProjectGeneration.notifyUserAboutFatalErrorTool tool@{ title: String, message: String ->
      updateData(state) { it.copy(functionCalled = true) }
      if (state.value is AiAgentState.Error) return@tool "Abort"

      workspaceUpdater.handleFailure(fsService, projectDir)
      update(callback) { AiAgentState.Error(it, IllegalStateException("$title: $message")) }
      "Successfully notified"
    }
  }

  /**
   * Takes no arguments. It clears the old container id and redeploys. A failure goes back to the
   * model as a stack trace for the next attempt, and a success stores a successful
   * `deployAttempt`, which ends the loop.
   */
  private inner class DeployProjectTool(
    private val pluginScope: PluginScope,
    private val callback: AiAgentClient.Callback<Deploy>
  ) : AiFunctionTool<ToolArguments.Empty> {
    override val name: String = "DeployProject"
    override val description: String = "Performs container deploy with a project build"
    override val serializer: KSerializer<ToolArguments.Empty> = ToolArguments.Empty.serializer()

    override suspend fun evaluate(arguments: ToolArguments.Empty, model: LLMProfileID?): TasksChatFunctionResponseMessage {
      updateData(state) { it.copy(functionCalled = true) }
      if (state.value is AiAgentState.Error) return FunctionResponse("Abort")

      updateData(state) { it.copy(containerId = null) }
      update(callback) { AiAgentState.InProgress(state.value.data) }
      return rebuildWorkspace(pluginScope, callback).let {
        if (it.isFailure) return FunctionResponse("Error in deploy:\n\n" + it.exceptionOrNull()?.stackTraceToString())
        update(callback) { current -> AiAgentState.InProgress(current.copy(deployAttempt = Result.success(Unit))) }
        return FunctionResponse("Completed")
      }
    }
  }

  /**
   * Whatever path the model names, the path and content are stored as the `dockerfile` field. That
   * is the file `rebuildWorkspace` writes before redeploying.
   */
  private inner class UpdateFileAndRedeployTool(
    private val pluginScope: PluginScope,
    private val callback: AiAgentClient.Callback<Deploy>
  ) : AiFunctionTool<UpdateFileAndRedeployArguments> {
    override val name: String = "UpdateFileAndRedeploy"
    override val description: String = "Updates file content and repeats container deploy with a project build when build process fails"
    override val serializer: KSerializer<UpdateFileAndRedeployArguments> = UpdateFileAndRedeployArguments.serializer()

    override suspend fun evaluate(
      arguments: UpdateFileAndRedeployArguments,
      model: LLMProfileID?
    ): TasksChatFunctionResponseMessage {
      val path = arguments.path
      val content = arguments.content
      val problem = arguments.problem
      val fix = arguments.fix
      val fixDiff = arguments.fixDiff

      updateData(state) { it.copy(functionCalled = true) }
      if (state.value is AiAgentState.Error) return FunctionResponse("Abort")

      updateData(state) {
        it.copy(dockerfile = AiProjectFile(path.substringAfterLast('/'), path, content),
                listOfProblems = it.listOfProblems + problem,
                listOfFixes = it.listOfFixes + fix,
                listOfDiffs = it.listOfDiffs + fixDiff)
      }
      update(callback) { AiAgentState.InProgress(it) }
      return rebuildWorkspace(pluginScope, callback).let {
        // The failure text goes back to the model, or "Unknown error" when there is no exception.
        if (it.isFailure) return FunctionResponse(it.exceptionOrNull()?.stackTraceToString() ?: "Unknown error")
        update(callback) { current -> AiAgentState.InProgress(current.copy(deployAttempt = Result.success(Unit))) }
        FunctionResponse("Completed")
      }
    }
  }

  /**
   * Field descriptions are exposed to the model as the tool's argument schema.
   */
  @Serializable
  internal data class UpdateFileAndRedeployArguments(
    @Description("Path of the file including file name with extension")
    val path: String,
    @Description("Fixed and improved content of the file")
    val content: String,
    @Description("Short description of the encountered problem")
    val problem: String,
    @Description("Short description of the applied fix")
    val fix: String,
    @Description("Diff of the fix")
    val fixDiff: String
  ) : ToolArguments
}

/**
 * Returns the project unchanged when `rootPath` already starts with the file tree's path.
 * Otherwise it deep-copies the root under `rootName` and rewrites both node paths and content keys
 * from the old root to the new one.
 */
private fun replaceRoot(project: AiProject, rootPath: String, rootName: String): AiProject {
  if (rootPath.startsWith(project.fileTree.path)) return project
  val prevRoot = project.fileTree.path
  return project.copy(replaceRoot(project.fileTree.deepCopy(rootName),
                                  prevRoot, rootPath),
                      replaceRoot(project.content, prevRoot, rootPath))
}

/**
 * Rewrites the node and every descendant recursively. `String.replace` swaps every occurrence of
 * `prevRoot`, so with old root /gen and new root /p, /gen/src/A.kt becomes /p/src/A.kt.
 */
private fun replaceRoot(node: AiProjectNode, prevRoot: String, newRoot: String): AiProjectNode {
  return node.deepCopy(path = node.path.replace(prevRoot, newRoot),
                       children = node.children.map { replaceRoot(it, prevRoot, newRoot) })
}

/**
 * Only keys change and file contents stay as they are. If two rewritten keys become equal,
 * `mapKeys` keeps the entry seen last.
 */
private fun replaceRoot(map: Map<String, String>, prevRoot: String, newRoot: String): Map<String, String> {
  return map.mapKeys {
    it.key.replace(prevRoot, newRoot)
  }
}
