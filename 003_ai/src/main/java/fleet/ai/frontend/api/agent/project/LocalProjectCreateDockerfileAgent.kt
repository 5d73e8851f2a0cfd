/*
 * Prepares a Docker build environment for a local project as one step of an AI agent. The run
 * method first looks up the filesystem that hosts the project directory and marks the agent as in
 * progress. It then either keeps an existing devcontainer setup or asks a model for a new
 * Dockerfile. With a devcontainer.json present, its Dockerfile comes from the requirements or is
 * read from the path the JSON names. Otherwise the generated Dockerfile and a matching
 * devcontainer.json are put into the shared state and then written to disk.
 */
package fleet.ai.frontend.api.agent.project

import ai.grazie.code.agents.AgentId
import ai.grazie.code.agents.AiAgentClient
import ai.grazie.code.agents.AiAgentState
import ai.grazie.model.llm.chat.v5.LLMChatMessage
import fleet.ai.cloud.common.GrazieCloudConfiguration
import fleet.ai.common.Prompt
import fleet.ai.common.prompt
import fleet.ai.common.prompts.actionModelId
import fleet.ai.common.system
import fleet.ai.common.user
import fleet.ai.frontend.api.agent.common.AiAgentLocalBase
import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.ProtocolPath
import fleet.api.readFile
import fleet.common.ai.AiProjectFile
import fleet.common.ai.addFile
import fleet.common.topology.Filesystem
import fleet.util.async.catching
import fleet.util.serialization.defaultJson
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class LocalProjectCreateDockerfileAgent(
  requirements: AiProjectBuildRequirements,
  token: GrazieCloudConfiguration,
) : AiAgentLocalBase<AiProjectBuildRequirements>(AgentId.ProjectGeneration, token, requirements) {

  /**
   * Read from the current state on each access, so it reflects updates made by earlier steps.
   */
  private val projectDir: FileAddress get() {
    return state.value.data.projectDir
  }

  override suspend fun run(
    history: List<LLMChatMessage>,
    callback: AiAgentClient.Callback<AiProjectBuildRequirements>,
  ): AiAgentState<AiProjectBuildRequirements> {
    AiProjectGeneration.logger.info { "Creating Dockerfile" }

    // With no filesystem for the host, the agent stops with an error built on initialState.
    val fs = Filesystem.lookup(projectDir.hostId)
    if (fs == null) {
      return update(callback) {
        AiAgentState.Error("Client Error", "File system is not available for ${projectDir.path.joinToString()}", initialState)
      }
    }

    update(callback) {
      AiAgentState.InProgress(it, "Analysing requirements")
    }
    // Exceptions from generateFiles, including getOrThrow and the non-null assertion in
    // generateDockerfile, end up in onFailure and become an Error state instead of leaving run.
    catching {
      generateFiles(state.value.data, fs, callback)
    }.onSuccess {
      update(callback) {
        AiAgentState.Completed(it, emptyList())
      }
    }.onFailure { error ->
      update(callback) {
        AiAgentState.Error("Client error", error.message ?: "", it, error.stackTraceToString())
      }
    }
    // Returns whatever state the last update produced.
    return state.value
  }

  private suspend fun generateFiles(
    data: AiProjectBuildRequirements, fs: Filesystem,
    callback: AiAgentClient.Callback<AiProjectBuildRequirements>,
  ) {
    val devcontainer = data.devcontainer
    // A Dockerfile already in the requirements wins, and findDockerfile is consulted only when it
    // is null.
    val dockerfile = data.dockerfile ?: findDockerfile(fs, devcontainer)

    // With a devcontainer present nothing is generated; if no Dockerfile is found, only a progress
    // message is posted and the project stays unchanged.
    if (devcontainer != null) {
      if (dockerfile != null) {
        update(callback) {
          val newProject = it.project.addFile(dockerfile)
          AiAgentState.InProgress(it.copy(project = newProject, dockerfile = dockerfile), "Found devcontainer.json")
        }
        return
      }
      else {
        update(callback) {
          AiAgentState.InProgress(it, "Found devcontainer.json")
        }
        return
      }
    }

    update(callback) {
      AiAgentState.InProgress(it, "Generating Dockerfile")
    }
    val generatedDockerfile = generateDockerfile(data)
    val devcontainerJson = AiProjectGeneration.createDevcontainerJson(projectDir, generatedDockerfile.content)
    // The state data changes before the files are written, so a write failure leaves both files in
    // the state while run reports an error.
    updateData(state) {
      val newProject = it.project.addFile(generatedDockerfile).addFile(devcontainerJson)
      it.copy(project = newProject, devcontainer = devcontainerJson, dockerfile = generatedDockerfile)
    }
    AiProjectGeneration.writeFile(fs, generatedDockerfile)
    AiProjectGeneration.writeFile(fs, devcontainerJson)
  }

  private suspend fun generateDockerfile(data: AiProjectBuildRequirements): AiProjectFile {
    val prompt = dockerfilePrompt(data.requirementsJson, data.requirementsFull)
    // Exactly one file is requested, at the absolute Dockerfile path and checked by
    // validateDockerfile. The result is then looked up by that same path.
    return AiProjectGeneration.generateFiles(prompt, listOf(AiProjectGeneration.absPath(projectDir, AiProjectGeneration.dockerfilePath)), AiProjectGeneration::validateDockerfile).getOrThrow().get(
      AiProjectGeneration.absPath(projectDir, AiProjectGeneration.dockerfilePath))!!
  }

  // Reads the Dockerfile referenced by the "build.dockerfile" entry of devcontainer.json, if any.
  private suspend fun findDockerfile(fs: FsApi, devcontainer: AiProjectFile?): AiProjectFile? = catching {
    if (devcontainer == null) return@catching null

    val json = defaultJson.parseToJsonElement(devcontainer.content).jsonObject
    // A missing key or a non-object value gives null. For example,
    // {"build":{"dockerfile":"Dockerfile"}} in /p/.devcontainer/devcontainer.json names
    // /p/.devcontainer/Dockerfile.
    val dockerfileRelativePath = json["build"]?.jsonObject?.get("dockerfile")?.jsonPrimitive?.content ?: return@catching null
    // The "build.dockerfile" value is relative, so it is resolved from the folder holding devcontainer.json.
    val dockerfilePath = ProtocolPath.of(devcontainer.path, fs.os).parent()?.resolveChild(dockerfileRelativePath) ?: return@catching null
    // An unreadable file gives null rather than an error, and parse errors are also turned into
    // null by getOrNull.
    AiProjectFile("Dockerfile", dockerfilePath.joinToString(), fs.readFile(dockerfilePath).getOrNull()?.decodeToString() ?: return@catching null)
  }.getOrNull()

  private suspend fun dockerfilePrompt(requirements: String, fullResponse: String): Prompt {
    // A temperature of 0.0 asks the model for its most deterministic output.
    return prompt(actionModelId, "generate dockerfile for project environment", temperature = 0.0) {
      system(aiProjectCreateFilesSystemPrompt)
      user(buildString {
        appendLine("Carefully and verbally examine all requirements and then create Dockerfile to build the project.")
        appendLine()
        appendLine(aiProjectDockerfileRequirements)
        appendLine()
        appendLine("Dockerfile path is " + AiProjectGeneration.absPath(projectDir, AiProjectGeneration.dockerfilePath))
        appendLine("Project requirements:")
        appendLine(requirements)
        appendLine()
        appendLine(aiProjectDependenciesInfo)
        appendLine()
        // The full earlier requirements response goes last, after the fixed guidance and the
        // dependency info.
        append(fullResponse)
      })
    }
  }
}
