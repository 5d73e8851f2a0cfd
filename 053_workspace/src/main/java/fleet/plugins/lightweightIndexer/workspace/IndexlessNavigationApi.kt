/*
 * Finds symbol definitions without a full project index. It resolves the call under the caret
 * through the workspace's symbol index, using Java, Kotlin and Python local resolvers. When more
 * than one candidate comes back, it orders them by a scoring model's predicted score. The
 * workspace-root entity supplies both the index and the model, so findDefinition must locate that
 * entity before doing anything else. Type definitions, usages and references always return empty
 * results.
 */
package fleet.plugins.lightweightIndexer.workspace

import ai.grazie.code.features.java.resolve.JavaLocalResolveProvider
import ai.grazie.code.features.kotlin.resolve.KotlinLocalResolveProvider
import ai.grazie.code.features.python.resolve.PythonLocalResolveProvider
import ai.grazie.code.features.resolve.DummyResolveProvider
import ai.grazie.code.features.resolve.MutableSymbolIndex
import ai.grazie.code.files.model.Documents

import com.jetbrains.rhizomedb.entity

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.SourcePosition
import fleet.api.navigationRange
import fleet.common.fs.findWorkspaceRootEntity
import fleet.common.util.getFileAddress
import fleet.common.util.getFileOrDirectory
import fleet.plugins.lightweightIndexer.workspace.features.ArgsCountMatchesFeature
import fleet.plugins.lightweightIndexer.workspace.features.CallInfoExtractor
import fleet.plugins.lightweightIndexer.workspace.features.ImportInfoExtractor
import fleet.plugins.lightweightIndexer.workspace.features.ImportJaccardDistanceFeature
import fleet.plugins.lightweightIndexer.workspace.features.ParameterInfoExtractor
import fleet.plugins.lightweightIndexer.workspace.features.TreeDistanceFeature
import fleet.plugins.lightweightIndexer.workspace.features.getAst
import fleet.plugins.lightweightIndexer.workspace.features.getCallUnderCaret
import fleet.plugins.lightweightIndexer.workspace.features.getClassIdentifier
import fleet.plugins.lightweightIndexer.workspace.features.getIdentifierAtOffset
import fleet.plugins.lightweightIndexer.workspace.features.getMethodDeclarationNode
import fleet.protocol.code.navigation.FindUsagesResult
import fleet.protocol.code.navigation.NavigationApi
import fleet.protocol.code.navigation.NavigationReference
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.rpc.core.RpcFlow

import java.io.File

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking

internal class IndexlessNavigationApi : NavigationApi {
  companion object {
    /**
     * Caps how many resolved candidates are collected; any beyond this never reach ranking.
     */
    private const val MAX_ENTRIES = 100
  }

  /**
   * Suppresses the lint for the runBlocking call that fetches the origin file's language.
   */
  @Suppress("RAW_RUN_BLOCKING")
  override suspend fun findDefinition(origin: SourcePosition): Flow<SymbolDefinition> {
    // Returns an empty flow when the file has no address or no workspace root, since every later
    // step depends on that root.
    val originWorkspaceRoot = getFileAddress(origin.file)?.let { findWorkspaceRootEntity(it) } ?: return emptyFlow()
    // Looks up the index entity whose workspace-root attribute equals this root; if none exists,
    // there is no index or model to use.
    val originWorkspaceRootEntity = entity(SymbolIndexEntity.workspaceRootAttr, originWorkspaceRoot) ?: return emptyFlow()
    val symbolIndex = originWorkspaceRootEntity.symbolIndex
    val scoringModel = originWorkspaceRootEntity.model
    // prepare call data for scoring model
    val originFile = getFileAddress(origin.file) ?: return emptyFlow()
    // The joined origin path and the separator feed the tree-distance feature and the model for
    // each candidate.
    val originPath = originFile.path.joinToString()
    val separator = originFile.path.separator().toString()
    val originDocText = Documents.textByPath(FleetDocumentProvider, originFile) ?: return emptyFlow()
    val originLanguage = runBlocking { FleetLanguageProvider.language(originFile) }
    val originAST = getAst(originDocText, originLanguage) ?: return emptyFlow()
    // Requires a call node under the caret; if there is none, nothing is resolved, even though
    // resolution itself only needs the offset.
    val call = getCallUnderCaret(originAST, originLanguage, origin.offset.toInt()) ?: return emptyFlow()
    val callInfo = CallInfoExtractor.extract(call, originLanguage) ?: return emptyFlow()
    val importInfo = ImportInfoExtractor.extract(originAST, originLanguage)
    // resolve for definitions
    val definitions = dummyResolveProvider(symbolIndex, originWorkspaceRoot.dirAddress.hostId).resolve(originFile, origin.offset)
      .map { SymbolDefinition(SourcePosition(it.path, it.offset)) }
      .take(MAX_ENTRIES)
      .toList()
    // With zero or one candidate there is nothing to order, so the list is returned unranked.
    if (definitions.size <= 1) return definitions.asFlow()
    // rank definitions
    return definitions
      .map { def ->
        val rankingFallback = def to 0.0
        val defLocation = getFileOrDirectory(def.location) ?: return@map rankingFallback
        val defPath = defLocation.path.joinToString()
        // Reads the definition's text from the local file system at its path, not through the
        // document provider used for the origin.
        val defDocText = File(defLocation.path.toString()).readText()
        val defLanguage = FleetLanguageProvider.language(defLocation)
        val defAST = getAst(defDocText, defLanguage) ?: return@map rankingFallback
        // The start of the navigation range is the offset used both to find the identifier and to
        // compute the line number passed to the model.
        val defOffset = navigationRange(def.location).first.toInt()
        val identifier = getIdentifierAtOffset(defAST, defLanguage, defOffset) ?: return@map rankingFallback
        val defLineNumber = Documents.toPosition(defOffset, defDocText).line
        // predict score
        val dist = TreeDistanceFeature.extract(originPath, defPath, separator)
        val jaccard = ImportJaccardDistanceFeature.extract(callInfo.functionName, importInfo, defPath, separator)
        // The declaration node supplies the enclosing class identifier and the parameter list that
        // is compared with the call's arguments.
        val definitionNode = getMethodDeclarationNode(defAST, defLanguage, identifier) ?: return@map rankingFallback
        val curClass = getClassIdentifier(definitionNode)
        val defParamNodes = ParameterInfoExtractor.extract(definitionNode, defLanguage)
        val argumentCountFeature = ArgsCountMatchesFeature.extract(callInfo, defParamNodes)
        val logScore = scoringModel.predict(
          originPath, defPath, separator,
          dist, jaccard.toFloat(), argumentCountFeature, defLineNumber,
          curClass, callInfo.objectIdentifier, callInfo.functionName)
        // The sort is stable, so candidates with equal scores, such as two fallbacks at 0.0, keep
        // their resolve order.
        def to logScore
      }
      .sortedByDescending { it.second }
      .map { it.first }
      .asFlow()
  }

  /**
   * Always empty; only definitions are supported.
   */
  override suspend fun findTypeDefinition(origin: SourcePosition): Flow<SymbolDefinition> {
    return emptyFlow()
  }

  /**
   * Reports no usages, with an empty result flow.
   */
  override suspend fun findUsages(origin: SourcePosition, scope: NavigationApi.Scope): FindUsagesResult {
    return FindUsagesResult(emptyList(), emptyMap(), RpcFlow.empty())
  }

  /**
   * No reference is ever reported.
   */
  override suspend fun findReference(origin: SourcePosition): NavigationReference? {
    return null
  }

  /**
   * A new provider is built on each call, pairing the shared symbol index with one local resolver
   * per supported language.
   */
  private fun dummyResolveProvider(symbolIndex: MutableSymbolIndex<FileAddress>, hostId: HostId): DummyResolveProvider<FileAddress, FileAddress> =
    DummyResolveProvider(
      symbolIndex,
      listOf(
        JavaLocalResolveProvider(FleetLanguageProvider, FleetDocumentProvider, FleetSyntaxNodeProvider),
        KotlinLocalResolveProvider(FleetLanguageProvider, FleetDocumentProvider, FleetSyntaxNodeProvider),
        PythonLocalResolveProvider(FleetLanguageProvider, FleetDocumentProvider, FleetSyntaxNodeProvider),
      ),
      FleetLanguageProvider, FleetDocumentProvider)
}
