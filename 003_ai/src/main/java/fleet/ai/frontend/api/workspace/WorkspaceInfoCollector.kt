/*
 * Periodically builds a structured description of each local workspace root by asking a language
 * model about its READMEs, with a fallback that asks about the file tree and build-tool files
 * instead. Each root gets its own endless loop: it reads the READMEs, asks the model whether they
 * match the file tree, runs the file-based extraction only if they don't, and then writes both
 * results in one shared change. Library extraction groups build-file contents into chunks that fit
 * the model's context and sends the chunks concurrently. A second worker refreshes user-changed
 * files once for each distinct local directory.
 */
package fleet.ai.frontend.api.workspace

import ai.grazie.llm.provider.openai.profile.OpenAIChatGPTLLMTokenCounter
import fleet.ai.common.contextForFile
import fleet.ai.cloud.common.llm.getContextSize
import fleet.ai.common.obtainBaseTokenCounter
import fleet.ai.common.prompt
import fleet.ai.common.prompts.cheapActionModelId
import fleet.ai.common.system
import fleet.ai.common.user
import fleet.ai.frontend.api.FileContextContent
import fleet.ai.frontend.api.appendAsLs
import fleet.ai.frontend.api.findReadmesAndExtract
import fleet.ai.frontend.api.fileTreeWithContextLimit
import fleet.ai.frontend.api.requestLlmSync
import fleet.ai.frontend.api.workspace.WorkspaceInfo.RunApp
import fleet.ai.frontend.api.workspace.WorkspaceInfo.ToolchainSetup
import fleet.ai.frontend.settings.AiFeature
import fleet.api.FileAddress
import fleet.api.readFile
import fleet.api.startsWith
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.topology.Filesystem
import fleet.frontend.isOnLocalMachine
import fleet.frontend.settings.queryFrontendSettings
import fleet.frontend.ui.gotoPanel.GotoFileItem
import fleet.frontend.ui.gotoPanel.getWorkspaceFiles
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.WorkerEntity
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.distinct
import fleet.kernel.rete.map
import fleet.kernel.rete.mapNotNull
import fleet.kernel.rete.launchOnEach
import fleet.kernel.shared
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Read from frontend settings on every access rather than cached, so a changed value applies the
 * next time a loop waits.
 */
internal val collectionStartDelay: Duration
  get() = queryFrontendSettings(AiFeature.Project.infoCollectionDelaySec).toDuration(DurationUnit.SECONDS)
internal val collectionPeriod: Duration
  get() = queryFrontendSettings(AiFeature.Project.infoCollectionPeriodMinutes).toDuration(DurationUnit.MINUTES)
internal val recentCommitsCount: Int
  get() = queryFrontendSettings(AiFeature.Project.infoCollectionRecentCommitsCount)

@Suppress("unused")
internal fun ContributionScope.registerWorkspaceInfoUpdater(pluginScope: PluginScope) {
  // launchOnEach starts one coroutine per root that passes the local-machine filter.
  worker("AI-workspace-info-updater") {
    val query = each(SharedWorkspaceRootEntity)
      .filter { root: SharedWorkspaceRootEntity -> root.dirAddress.isOnLocalMachine }
    query.launchOnEach { root ->
      delay(collectionStartDelay)
      while (true) {
        updateWorkspaceInfo(root)
        delay(collectionPeriod)
      }
    }
  }
}

internal suspend fun CoroutineScope.updateWorkspaceInfo(root: SharedWorkspaceRootEntity) {
  val wsInfoFromReadmeAsync = async { extractInfoFromReadmeWithLlm(root) }
  // Awaiting right after async makes the README step strictly sequential; the relevance check
  // needs its result.
  val wsInfoFromReadme = wsInfoFromReadmeAsync.await()
  val isRelevantReadme = checkReadmeIsRelevantToFiletree(root, wsInfoFromReadme)
  // The file-tree extraction costs extra model calls and only runs when the README is judged
  // unrelated; otherwise the builder receives null for it.
  val wsInfoFromFilesSearch = if (!isRelevantReadme) {
    findProjectInfoByBuildToolFiles(root)
  } else null
  // Both results go to the builder inside a single shared change, so readers see them together.
  change {
    shared {
      WorkspaceInfoEntityBuilder(root, wsInfoFromFilesSearch, wsInfoFromReadme)(this)
    }
  }
}

/**
 * Asks the cheap model, at temperature 0, whether the README-derived description fits the actual
 * file tree.
 */
private suspend fun checkReadmeIsRelevantToFiletree(root: SharedWorkspaceRootEntity, info: WorkspaceInfo): Boolean {
  val dirAddress = root.dirAddress
  // The tree is capped at half the model context, leaving room for the README text and the answer.
  val tokensLimit = getContextSize(cheapActionModelId) / 2
  val fileTree = fileTreeWithContextLimit(dirAddress, tokensLimit)
  val filetreeStr = fileTree.fileTree.appendAsLs(StringBuilder())
  val propertyName = "correlates"
  val systemMessage = """
      |You are Senior Software architect.
      |You will be given information from README's and project file tree.
      |You must answer if information from README's corresponds to the project file tree.
      |1. Briefly analyse README information and filetree step by step
      |2. Answer in next format:
      |$propertyName='[true|false]'
      """.trimMargin()
  val userMessage = "Project file tree:\n$filetreeStr\n\nReadme's information:\n${info.description(root.presentableName)}"
  val result = requestLlmSync(prompt(cheapActionModelId, "detect if readme's are relevant", temperature = 0.0) {
    system(systemMessage)
    user(userMessage)
  }).getOrNull() ?: ""
  // A failed request yields an empty string, which parses to no "true" and so counts as
  // irrelevant, sending the caller into the file-based search.
  return result.parseProperty(propertyName)
    .contains("true")
}

internal fun ContributionScope.registerUserChangedFilesUpdater(pluginScope: PluginScope): WorkerEntity {
  // Roots are mapped to directory addresses and deduplicated, so two roots sharing a directory run
  // one loop; only local directories are kept.
  return worker("AI-user-changed-files-updater") {
    val query = each(SharedWorkspaceRootEntity)
      .filter { it.isVisibleToUserTransient() }
      .map { it.dirAddress }
      .distinct()
      .mapNotNull { dirAddress -> dirAddress.takeIf { it.isOnLocalMachine } }
    query.launchOnEach { dirAddress ->
      launch {
        // Unlike the info updater there is no start delay: the first refresh runs immediately,
        // then once per collection period.
        while (true) {
          with(UserChangedFilesInRootCollector) {
            updateFilesChangedByUserInWorkspace(dirAddress)
          }
          delay(collectionPeriod)
        }
      }
    }
  }
}

/**
 * Sends ten extraction requests concurrently, each asking the READMEs about one aspect, and
 * assembles their answers into a WorkspaceInfo.
 */
private suspend fun CoroutineScope.extractInfoFromReadmeWithLlm(root: SharedWorkspaceRootEntity): WorkspaceInfo =
  with(WorkspaceInfoExtraction) {
    val runAppReq = runApplication(root.dirAddress)
    val requests = listOf(buildTools,
                          languages,
                          mainLanguages,
                          environment,
                          frameworks,
                          targetOs,
                          name,
                          description,
                          architecture,
                          runAppReq)
    // Answers are keyed by request name, so two requests sharing a name would overwrite each other
    // in toMap.
    val extractedInfos = requests.map {
      async { findReadmesAndExtractAsync(root, it).await().let { result -> it.name to result } }
    }.awaitAll().toMap()
    // toBooleanStrictOrNull accepts only exact "true" or "false"; anything else, including an
    // empty answer, becomes false.
    val useFile = extractedInfos.getSingle(runAppReq, "useFile").toBooleanStrictOrNull() ?: false
    val isWebApp = extractedInfos.getSingle(runAppReq, "isWebApplication").toBooleanStrictOrNull() ?: false
    val localAddress = extractedInfos.getSingle(runAppReq, "localAddress")
    val localFile = extractedInfos.getSingle(runAppReq, "indexFile")
    // The name request's answer is looked up under its own key; without one, the root's
    // presentable name is used.
    val extractedName = extractedInfos.getSingle(name, emptyValue = root.presentableName)
    val shortDescription = extractedInfos.getSingle(description, "shortDescription")
    val longDescription = extractedInfos.getSingle(description, "longDescription")
    val architecture = extractedInfos.getMultiple(architecture)
    val frameworks = extractedInfos.getMultiple(frameworks)
    val os = extractedInfos.getMultiple(targetOs)
    val environment = extractedInfos.getMultiple(environment)
    val buildTools = extractedInfos.getMultiple(buildTools)
    val language = extractedInfos.getMultiple(languages)
    val mainLanguages = extractedInfos.getMultiple(mainLanguages)
    // Each build tool name is matched case-insensitively against the known toolchains, for example
    // "Gradle" against a toolchain named "gradle". An unknown tool gets a description with empty
    // sets, and its library set stays empty because no build files are read on this path.
    val toolchainSetups: Map<String, ToolchainSetup> = buildTools.associateWith {
      val knownToolchainInfo = toolchains.firstOrNull { tc -> tc.name.equals(it, ignoreCase = true) }
      ToolchainSetup(
        knownToolchainInfo ?: ToolchainDescription(it, emptySet(), emptySet(), emptySet()),
        emptySet()
      )
    }
    // The launch target is set only for web applications: the index file when useFile is true,
    // else the local address, and "" otherwise.
    val runApp = RunApp(
      extractedInfos.getSingle(runAppReq, "run"),
      extractedInfos.getSingle(runAppReq, "build"),
      extractedInfos.getSingle(runAppReq, "test"),
      if (isWebApp) (if (useFile) localFile else localAddress) else ""
    )
    WorkspaceInfo(
      extractedName,
      shortDescription, longDescription,
      architecture,
      frameworks, os, toolchainSetups,
      environment, language, mainLanguages,
      runApp
    )
  }

/**
 * Wraps findReadmesAndExtract in a Deferred. The request supplies the README limit, the ranking
 * motivation, its extra prompt text and the required answer format.
 */
internal fun CoroutineScope.findReadmesAndExtractAsync(
  root: SharedWorkspaceRootEntity,
  request: LlmExtractionRequest
): Deferred<String> = async {
  findReadmesAndExtract(
    root = root,
    readmeLimitForAnalyses = request.readmeLimitForAnalyses,
    readmeRankingMotivation = request.actionName,
    systemMessageToExtract = """
      |You are Senior Software architect.
      |You will extract project information from README files.
      ${request.promptAddition}
      |You must answer in next format:
      |```
      |${request.promptFormat}
      |```
      """.trimMargin()
  )
}

/**
 * Fallback extraction from the file tree alone. Environment and languages come from the detected
 * toolchains rather than from the model.
 */
private suspend fun CoroutineScope.findProjectInfoByBuildToolFiles(root: SharedWorkspaceRootEntity): WorkspaceInfo {
  return with(WorkspaceInfoExtraction) {
    val runAppReq = runApplication(root.dirAddress)
    val filetree = fileTreeWithContextLimit(root.dirAddress, getContextSize(cheapActionModelId) / 2)
    val filetreeStr = filetree.fileTree.appendAsLs(StringBuilder())
    // Six aspects are asked here, fewer than the README path.
    val requests = listOf(name, description, architecture, frameworks, targetOs, runAppReq)
    val extractedInfos = requests.map { extraction ->
      async {
        val motivation = "find project info \'${extraction.name}\'"
        val result = requestLlmSync(prompt(cheapActionModelId, motivation, temperature = 0.0) {
          system("You are Senior Software architect.\nYou will extract project information from the project file tree.\n${extraction.promptAddition}\nYou must answer in next format:\n${extraction.promptFormat}")
          user("Project file tree:\n$filetreeStr")
        }).getOrNull() ?: ""
        extraction.name to result
      }
    }.awaitAll().toMap()
    // Maps each toolchain found in the workspace to its files, then asks the model for each
    // toolchain's libraries.
    val toolchainsToFiles = findToolchainsWithFs(root)
    val buildToolsToLibraries: Map<String, ToolchainSetup> = extractLibrariesInProjectWithLlm(toolchainsToFiles)
    val useFile = extractedInfos.getSingle(runAppReq, "useFile").toBooleanStrictOrNull() ?: false
    val localAddress = extractedInfos.getSingle(runAppReq, "localAddress")
    val localFile = extractedInfos.getSingle(runAppReq, "indexFile")

    // The name is always the root's presentable name on this path.
    WorkspaceInfo(
      root.presentableName,
      extractedInfos.getSingle(description, "shortDescription"), extractedInfos.getSingle(description, "longDescription"),
      extractedInfos.getMultiple(architecture),
      extractedInfos.getMultiple(frameworks), extractedInfos.getMultiple(targetOs),
      buildToolsToLibraries,
      toolchainsToFiles.keys.flatMapTo(HashSet()) { it.environment },
      toolchainsToFiles.keys.flatMapTo(HashSet()) { it.languages }, toolchainsToFiles.keys.flatMapTo(HashSet()) { it.languages },
      RunApp(
        extractedInfos.getSingle(runAppReq, "run"), extractedInfos.getSingle(runAppReq, "build"),
        extractedInfos.getSingle(runAppReq, "test"), if (useFile) localFile else localAddress
      )
    )
  }
}

/**
 * For every search string of every known toolchain, fetches up to 100 workspace files. It keeps
 * those whose name contains the string, that aren't test files and that lie under this root.
 * Toolchains with no files are dropped, and the rest are ordered by file count, largest first. A
 * file matched by two searches appears twice.
 */
private suspend fun findToolchainsWithFs(root: SharedWorkspaceRootEntity): Map<ToolchainDescription, List<FileAddress>> {
  return toolchains.map { tc ->
    val workspaceFiles = tc.searches.flatMap { search ->
      val files = getWorkspaceFiles(search, 100)
      files.filter { it.fileName.contains(search, ignoreCase = true) && !it.isTestFile() && it.fileAddress.startsWith(root.dirAddress) }
        .map { it.fileAddress }
    }
    tc to workspaceFiles
  }.filter { it.second.isNotEmpty() }
    .sortedByDescending { it.second.size }
    .toMap()
}

/**
 * True when any relative path component contains "test" in any case, e.g. "testFixtures"; a null
 * path counts as not a test file.
 */
private fun GotoFileItem.FileItem.isTestFile(): Boolean {
  return relativePath?.components?.any { it.contains("test", ignoreCase = true) } ?: false
}

private suspend fun CoroutineScope.extractLibrariesInProjectWithLlm(
  toolsToFiles: Map<ToolchainDescription, List<FileAddress>>
): Map<String, ToolchainSetup> {
  // Filesystems are looked up once per host id and reused across every file and toolchain in this
  // call.
  val filesystems = mutableMapOf<Any?, Filesystem?>()

  val buildToolChainsToLibraries = toolsToFiles.map { (toolchainDescription, files) ->
    val filesContent = StringBuilder()
    val tokensCounter = OpenAIChatGPTLLMTokenCounter(obtainBaseTokenCounter())
    // Chunks are kept under 90% of the model context, leaving room for the reply.
    val tokensLimit = 0.9 * getContextSize(cheapActionModelId)
    val libsRequests: MutableList<Deferred<HashSet<String>>> = mutableListOf()
    var currentTokensFill = 0
    // Example with a limit of 900 tokens and files of 500, 300 and 200: the first two fit (800),
    // then 1000 is not below 900, so the chunk is sent and the 200-token file starts a new chunk.
    // Files whose host or content can't be read are skipped.
    for (file in files) {
      val filesystem = filesystems.getOrPut(file.hostId) { Filesystem.lookup(file.hostId) } ?: continue
      val content = filesystem.readFile(file.path).getOrNull()?.decodeToString() ?: continue
      val tokensForFile = tokensCounter.count(content)
      if (currentTokensFill + tokensForFile < tokensLimit) {
        filesContent.contextForFile(file, FileContextContent.Full(content))
        currentTokensFill += tokensForFile
      }
      else {
        // flush the collected chunk and start a new one with the current file
        val libsRequest = extractLibrariesAsync(filesContent.toString())
        libsRequests.add(libsRequest)
        currentTokensFill = tokensForFile
        filesContent.clear()
        filesContent.contextForFile(file, FileContextContent.Full(content))
      }
    }
    // Sends the last partial chunk, which the loop never flushes itself.
    if (filesContent.isNotEmpty()) {
      val libsRequest = extractLibrariesAsync(filesContent.toString())
      libsRequests.add(libsRequest)
    }
    // Each toolchain awaits all its chunk requests; merging them into one set removes libraries
    // repeated across chunks.
    async {
      toolchainDescription to libsRequests.awaitAll().flatten().toSet()
    }
  }.awaitAll()
  // The result is keyed by toolchain name, matching the keys used on the README path.
  return buildToolChainsToLibraries.associate { (tc, libs) -> tc.name to ToolchainSetup(tc, libs) }
}

/**
 * The file contents go in alone as the user message, with no system prompt. Lines opening a code
 * fence are dropped, and every other line, blank ones included, becomes an entry.
 */
private fun CoroutineScope.extractLibrariesAsync(filesContent: String): Deferred<HashSet<String>> = async {
  val result = requestLlmSync(prompt(cheapActionModelId, "extract project libraries", temperature = 0.0) {
    user(filesContent)
  }).getOrNull() ?: ""
  result.lineSequence().mapNotNull { line ->
    line.takeIf { !line.startsWith("```") }
  }.toHashSet()
}
