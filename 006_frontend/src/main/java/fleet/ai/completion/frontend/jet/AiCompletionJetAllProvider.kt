/*
 * Supplies a one-line AI code completion provider that builds a JetAll completion task and a
 * context-collection strategy for the file named in the completion data map. One lazily loaded
 * StarCoder text encoder is shared by the task and the full-line RAG strategy. The applicable
 * check gates the provider on a local settings flag, the fine-tuned language list, a non-empty
 * file and a completable cursor position, unless debug settings turn the check off.
 */
package fleet.ai.completion.frontend.jet

import ai.grazie.code.features.common.completion.context.strategy.ContextCollectionStrategy
import ai.grazie.code.features.common.completion.context.strategy.FileStrategyConfiguration
import ai.grazie.code.features.common.completion.context.strategy.fileStrategy
import ai.grazie.code.features.completion.tasks.AiCompletionTask
import ai.grazie.code.features.completion.tasks.JetAllAiOneLineCompletionTask
import ai.grazie.nlp.encoder.starcoder.StarCoderTextEncoder
import ai.grazie.utils.SuspendLazy
import ai.grazie.utils.suspendLazy
import fleet.ai.completion.frontend.AiCompletionData
import fleet.ai.completion.frontend.isAtCompletablePosition
import fleet.ai.completion.frontend.code.OneLineAiCompletionCodeEngineTaskProvider
import fleet.ai.completion.frontend.code.directoryStrategy
import fleet.ai.completion.frontend.code.fullLineRagStrategy
import fleet.ai.completion.frontend.code.intersectionOverUnionStrategy
import fleet.ai.completion.frontend.code.recentFilesSnippetsStrategy
import fleet.ai.completion.frontend.debug.invocation.providerSettings
import fleet.ai.frontend.providers.FleetFileSystemProvider
import fleet.ai.frontend.providers.FleetGlobalLanguageProvider
import fleet.ai.frontend.providers.FleetLocalWorkspaceProvider
import fleet.ai.frontend.providers.document.FleetLocalDocumentProvider
import fleet.api.ProtocolPath
import fleet.api.workspace.document.LanguageId
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.frontend.settings.queryFrontendSettings
import fleet.util.EnumSet
import fleet.util.openmap.BoundedOpenMap
import kotlinx.serialization.builtins.serializer

internal class AiCompletionJetAllProvider : OneLineAiCompletionCodeEngineTaskProvider() {

  /**
   * Loaded on first suspend call and reused by both aiCompletionTask and the FullLineRag strategy,
   * so neither path loads its own encoder.
   */
  private val encoder: SuspendLazy<StarCoderTextEncoder> = suspendLazy { StarCoderTextEncoder.load(StarCoderLoader) }

  override val priority: Int get() = 3

  override val name: String get() = "Jet All"

  /**
   * Returns null when the data has no file address; otherwise the document, workspace and
   * file-system providers are all scoped to that address's host, with the file system chosen by
   * the path's root.
   */
  override suspend fun aiCompletionTask(data: BoundedOpenMap<AiCompletionData, Any>): AiCompletionTask<ProtocolPath>? {
    val fileAddress = data[AiCompletionData.FileAddress] ?: return null
    val documentProvider = FleetLocalDocumentProvider(fileAddress.hostId)
    val workspaceProvider = FleetLocalWorkspaceProvider(fileAddress.hostId)
    val fileSystemProvider = FleetFileSystemProvider.Select(fileAddress.hostId, fileAddress.path.root)
    return JetAllAiOneLineCompletionTask(
      documentProvider,
      workspaceProvider,
      fileSystemProvider,
      encoder(),
      supportedLanguages
    )
  }

  override suspend fun contextCollectionStrategy(data: BoundedOpenMap<AiCompletionData, Any>): ContextCollectionStrategy<ProtocolPath>? {
    val fileAddress = data[AiCompletionData.FileAddress] ?: return null
    // valueOf throws IllegalArgumentException if the current setting string matches no
    // ContextStrategy name; contextStrategies exposes exactly those names.
    val strategyName = ContextStrategy.valueOf(currentContextStrategy())
    val language = FleetGlobalLanguageProvider.language(fileAddress)
    val languageSet = findCompletionLanguageSet(language)
    // The when is exhaustive over ContextStrategy, so a new entry needs a branch here; only
    // FullLineRag uses the encoder, and only File ignores the language set.
    return when (strategyName) {
      ContextStrategy.File -> fileStrategy(FileStrategyConfiguration())
      ContextStrategy.Directory -> directoryStrategy(fileAddress, languageSet)
      ContextStrategy.FullLineRag -> fullLineRagStrategy(fileAddress, languageSet, encoder())
      ContextStrategy.IntersectionOverUnion -> intersectionOverUnionStrategy(fileAddress, languageSet)
      ContextStrategy.RecentFilesSnippets -> recentFilesSnippetsStrategy(fileAddress, languageSet)
    }
  }

  /**
   * Accepting every language here leaves language filtering to applicable, which checks
   * fineTunedLanguages.
   */
  override fun applicableForLanguage(language: LanguageId?): Boolean = true

  override fun applicable(data: BoundedOpenMap<AiCompletionData, Any>): Boolean {
    // Debug settings may switch off the applicability check for this provider
    val settings = providerSettings
    // Only an explicit false skips the checks; a null settings object or null flag falls through
    // to the normal checks.
    if (settings?.checkApplicability == false) return true

    val isEnabled = queryFrontendSettings(enabledSetting)
    if (!isEnabled) {
      return false
    }

    val languageId = data[AiCompletionData.LanguageId]?.let { LanguageId(it) } ?: return false
    if (!fineTunedLanguages.contains(languageId)) {
      return false
    }

    // A missing IsEmptyFile entry is unequal to false, so the provider is rejected unless the file
    // is known to be non-empty.
    return data[AiCompletionData.IsEmptyFile] == false &&
           isAtCompletablePosition(data)
  }

  override val contextStrategies: List<String> get() = ContextStrategy.entries.map { it.name }

  companion object {
    /**
     * Local-only boolean setting that defaults to false, so the provider stays off until it is
     * enabled in local settings.
     */
    val enabledSetting: SettingsKey<Boolean> = SettingsKey(
      "aiCompletion.languagesInBeta.enabled",
      false,
      Boolean.serializer(),
      true,
      locations = EnumSet.of(SettingsLocation.LOCAL)
    )
  }
}
