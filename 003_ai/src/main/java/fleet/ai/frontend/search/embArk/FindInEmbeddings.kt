/*
 * Runs an embedding search over indexed repositories and checks each hit against the local git
 * worktrees before emitting it. The cloud configuration is resolved first. Local staging settings
 * win when the default endpoint is not staging. The search then runs once per repository, and each
 * response's indexed revision is diffed against every worktree of that repository. Each hit
 * becomes validated, changed since indexing or commit not found, and all hits are sorted by
 * similarity. Validated hits then get their snippet text and line number from the opened document.
 */
package fleet.ai.frontend.search.embArk

import ai.grazie.code.indexing.model.IndexScope
import ai.grazie.code.indexing.model.client.StableSearchClient
import ai.grazie.code.indexing.model.search.SearchResponse
import ai.grazie.utils.annotations.ExperimentalAPI
import fleet.ai.cloud.common.GrazieCloudConfiguration
import fleet.ai.cloud.common.GrazieCloudUrl
import fleet.ai.cloud.common.GrazieToken
import fleet.ai.cloud.common.ImmutableHeaders
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.valueOrNull
import fleet.ai.frontend.api.cloud.AiAuthenticationError
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.ai.frontend.settings.AiStagingSettings
import fleet.api.fileAttributesOrNull
import fleet.api.resolveChild
import fleet.common.topology.Filesystem
import fleet.frontend.navigation.openTextDocument
import fleet.frontend.settings.queryFrontendSettings
import fleet.git.frontend.withGit
import fleet.git.frontend.worktree
import fleet.util.async.catching
import fleet.util.logging.KLoggers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * Serves only as the class tag for the logger below.
 */
private object FindInEmbeddings

/**
 * Built lazily, on the first warning or error that is logged.
 */
private val logger by lazy { KLoggers.logger(FindInEmbeddings::class) }

val embArkWontProbablyWorkWithoutStaging: Boolean
  get() {
    val grazieCloudConfiguration = obtainGrazieCloudConfigurationForEmbArk().valueOrNull()
    // True only when a configuration is available and its URL contains neither staging marker. A
    // failed configuration gives null for every check, so the result is false.
    return listOf(".staging.", ".stgn.").all { grazieCloudConfiguration?.url?.url?.contains(it) == false }
  }

/**
 * Builds a configuration from the local staging URL and token only when the staging token is set
 * and the default configuration resolved to a URL without staging markers. Otherwise the default
 * result is returned unchanged, including its error, so a failed default lookup never falls back
 * to staging.
 */
fun obtainGrazieCloudConfigurationForEmbArk(): Result<GrazieCloudConfiguration, AiAuthenticationError> {
  val grazieCloudConfigurationResult = obtainGrazieCloudConfiguration()
  val grazieCloudConfiguration = grazieCloudConfigurationResult.valueOrNull()
  val defaultConfigurationIsProbablyNotStaging = listOf(".staging.", ".stgn.").all { grazieCloudConfiguration?.url?.url?.contains(it) == false }
  // Staging settings take over only when the default configuration does not already point to staging
  return if (defaultConfigurationIsProbablyNotStaging && queryFrontendSettings(AiStagingSettings.aiApiStagingToken).isNotEmpty()) {
    // A staging configuration always has empty headers.
    Result.Ok(GrazieCloudConfiguration(GrazieCloudUrl(queryFrontendSettings(AiStagingSettings.aiApiStagingUrl)), GrazieToken(queryFrontendSettings(AiStagingSettings.aiApiStagingToken)), ImmutableHeaders.Empty))
  }
  else {
    grazieCloudConfigurationResult
  }
}

/**
 * All results are collected before anything is emitted, because items from every repository must
 * be sorted together.
 */
@ExperimentalAPI
internal fun findInEmbeddings(query: String, embArkRepositoryNames: List<EmbArkRepositoryName> = EmbArkRepositoryEntity.all().map { it.name }, maxMatches: Int = 10, minScore: Double = -1.0, grazieCloudConfiguration: GrazieCloudConfiguration): Flow<FindInEmbeddingsItem> = flow {
  val searchResults = withGrazieClient(grazieCloudConfiguration) {
    it.indexing().search().searchInMultipleRepositories(query, embArkRepositoryNames, maxMatches, minScore)
  }

  val items: List<FindInEmbeddingsItem> = searchResults.flatMap { (embArkRepositoryName, searchResponse) ->
    val gitRepositories = embArkRepositoryName.gitRepositories
    // Maps each git repository to the set of paths that differ between the indexed revision and
    // its worktree. If git diff exits non-zero, for example because the revision is missing
    // locally, the failure is logged and that repository is dropped.
    val filesChangedInWorktrees = gitRepositories.mapNotNull { gitRepo ->
      gitRepo.withGit { git ->
        git.exec("diff", buildList { add("--name-only"); add(searchResponse.revision) }, gitRepo.worktree)
          .takeIf { it.exitCode == 0 }
          ?.outputLines()
          ?.toSet()
          ?.let { files -> gitRepo to files }
          ?: run {
            logger.warn("Failed to run `git diff` for repo=${embArkRepositoryName.name}, commit=${searchResponse.revision}")
            null
          }
      }
    }.toMap()

    val searchResultWithTypes = searchResponse.res

    // No repository could be diffed against the indexed revision, so nothing can be checked, and
    // every hit of this response is marked as commit not found.
    if (filesChangedInWorktrees.isEmpty()) {
      searchResultWithTypes.map { searchResultWithType -> FindInEmbeddingsItem.Invalidated.ByCommitNotFound(searchResultWithType = searchResultWithType) }
    }
    else {
      searchResultWithTypes.map { searchResultWithType ->
        val sourcePosition = searchResultWithType.sourcePosition
        // Experimentally determine to which Filesystem this file belongs
        for ((gitRepo, diffWithCommit) in filesChangedInWorktrees) {
          val possibleFileAddress = gitRepo.worktree.resolveChild(sourcePosition.relativePath)
          val fileLength = Filesystem.lookup(possibleFileAddress.hostId)?.fileAttributesOrNull(possibleFileAddress.path, true)?.length
          // The first worktree whose file exists and is at least endOffset long decides the
          // outcome. For example, a file of length 500 for a hit ending at 600 is skipped and the
          // next repository is tried.
          if (fileLength?.let { it >= sourcePosition.endOffset.toLong() } != true) continue

          return@map if (sourcePosition.relativePath in diffWithCommit) {
            FindInEmbeddingsItem.Invalidated.ByFileChanged(searchResultWithType = searchResultWithType, fileAddress = possibleFileAddress)
          }
          else {
            FindInEmbeddingsItem.Validated(searchResultWithType = searchResultWithType, fileAddress = possibleFileAddress, codeSnippet = "", lineNumber = 0L)
          }
        }
        // No worktree had a file long enough for the hit, so it is treated as changed, with no
        // address.
        FindInEmbeddingsItem.Invalidated.ByFileChanged(searchResultWithType = searchResultWithType, fileAddress = null)
      }
    }
  }

  emitAll(items.sortedByDescending { it.searchResultWithType.scoredText.similarity }.asFlow().map { item ->
    if (item is FindInEmbeddingsItem.Validated) {
      val sourcePosition = item.searchResultWithType.sourcePosition
      // If the document cannot be opened or is now shorter than endOffset, the item is emitted
      // with its placeholder snippet and line.
      item.fileAddress.openTextDocument { doc ->
        val docText = doc.text
        docText.takeIf { it.charCount >= sourcePosition.endOffset.toLong() }?.view()?.string(sourcePosition.startOffset.toInt(), sourcePosition.endOffset.toInt())?.let { codeSnippet ->
          val lineNumber = doc.text.view().lineAt(sourcePosition.startOffset)
          item.copy(codeSnippet = codeSnippet, lineNumber = lineNumber.toLong())
        }
      } ?: item
    }
    else {
      item
    }
  })
}


@OptIn(ExperimentalAPI::class)
private suspend fun StableSearchClient.searchInMultipleRepositories(query: String, embArkRepositoryNames: List<EmbArkRepositoryName>, maxMatches: Int, minScore: Double): Map<EmbArkRepositoryName, SearchResponse> = supervisorScope {
  val results = embArkRepositoryNames.map { embArkRepositoryName ->
    async {
      embArkRepositoryName to catching {
        this@searchInMultipleRepositories.search(
          query = query,
          repoId = embArkRepositoryName.name,
          maxMatches = maxMatches,
          minScore = minScore,
        )
      }
    }
  }
    .awaitAll()
    .mapNotNull { (embArkRepositoryName, result) ->
      result.onFailure {
        // Failed searches are logged and left out of the returned map.
        logger.error(it) { "Failed to search within ${embArkRepositoryName.name}" }
      }
        .getOrNull()
        ?.let { embArkRepositoryName to it }
    }
    .filter { (_, response) -> response.indexDescriptor.scope == IndexScope.CODE_BLOCKS }
    .toMap()
  // Only responses from code-block indexes remain. If a repository name appears twice, the last
  // response wins.
  results
}
