/*
 * Supplies Python inline AI completion: it decides whether a request applies, builds a one-line or
 * multi-line completion task, and picks the context-collection strategy named by the current
 * strategy setting. Task building and the FullLineRag strategy share one lazily loaded StarCoder
 * encoder, and the two import-based strategies share one search cache, so lookups for the same
 * imported name can be reused across requests. Each task and strategy is built fresh per call from
 * the request's file address, whose host id and path root scope document, workspace and
 * file-system access. A request without a file address gets null from both builder methods.
 */
package fleet.plugins.ai.completion.python

import ai.grazie.code.features.common.completion.context.strategy.ContextCollectionStrategy
import ai.grazie.code.features.common.completion.context.strategy.FileStrategyConfiguration
import ai.grazie.code.features.common.completion.context.strategy.fileStrategy
import ai.grazie.code.features.completion.tasks.AiCompletionTask
import ai.grazie.code.features.completion.tasks.python.PythonAiMultiLineCompletionTask
import ai.grazie.code.features.completion.tasks.python.PythonAiOneLineCompletionTask
import ai.grazie.code.features.python.completion.context.providers.PythonImportsProvider
import ai.grazie.code.features.python.completion.context.strategy.PythonImportedModulesAndPackagesDeclarationsStrategyConfiguration
import ai.grazie.code.features.python.completion.context.strategy.pythonImportedModulesAndPackagesDeclarationsStrategy
import ai.grazie.code.features.python.completion.context.strategy.PythonImportedModulesAndPackagesStrategyConfiguration
import ai.grazie.code.features.python.completion.context.strategy.pythonImportedModulesAndPackagesStrategy
import ai.grazie.code.features.python.completion.providers.PsiPythonDeclarationsProvider
import ai.grazie.code.features.python.completion.providers.PsiPythonImportsProvider
import ai.grazie.code.files.model.FileSystemProvider
import ai.grazie.code.files.model.Language
import ai.grazie.code.files.model.LanguageProvider
import ai.grazie.nlp.encoder.starcoder.StarCoderTextEncoder
import ai.grazie.utils.suspendLazy
import ai.grazie.utils.cache.Caching
import ai.grazie.utils.cache.SuspendableCache

import fleet.ai.completion.frontend.AiCompletionData
import fleet.ai.completion.frontend.AiCompletionProviderAvailability
import fleet.ai.completion.frontend.applicableWithSetting
import fleet.ai.completion.frontend.availabilitySetting
import fleet.ai.completion.frontend.isAtCompletablePosition
import fleet.ai.completion.frontend.isSuitableForMultiline
import fleet.ai.completion.frontend.FleetLocalSyntaxNodeProvider
import fleet.ai.completion.frontend.code.directoryStrategy
import fleet.ai.completion.frontend.code.fullLineRagStrategy
import fleet.ai.completion.frontend.code.intersectionOverUnionStrategy
import fleet.ai.completion.frontend.code.recentFilesSnippetsStrategy
import fleet.ai.completion.frontend.code.OneLineAiCompletionCodeEngineTaskProvider
import fleet.ai.completion.frontend.debug.invocation.providerSettings
import fleet.ai.frontend.providers.FleetFileSystemProvider
import fleet.ai.frontend.providers.FleetLocalLanguageProvider
import fleet.ai.frontend.providers.FleetLocalWorkspaceProvider
import fleet.ai.frontend.providers.document.FleetLocalDocumentProvider
import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.workspace.document.LanguageId
import fleet.com.jetbrains.python.PythonPsiParser
import fleet.common.settings.SettingsKey
import fleet.util.openmap.BoundedOpenMap
import kotlin.time.Duration.Companion.milliseconds
import fleet.ai.completion.frontend.jet.StarCoderLoader

/**
 * Registered as a one-line code-engine task provider, yet it also returns a multi-line task when
 * the request data allows it.
 */
class AiCompletionJetPythonProvider : OneLineAiCompletionCodeEngineTaskProvider() {

  override val priority: Int = 2
  override val name = "Jet Python"

  /**
   * The encoder is loaded on the first call of encoder(), which suspends, and the same instance is
   * returned on every later call, so only the first completion pays the loading cost.
   */
  private val encoder = suspendLazy {
    StarCoderTextEncoder.load(StarCoderLoader)
  }

  /*
    Search results for imported packages/modules, shared by the import-based strategies
   */
  private val searchCache: SuspendableCache<PythonImportsProvider.ImportedQualifiedName, List<ProtocolPath>> = Caching.suspendable(500, 60000)

  /**
   * Returns null when the data carries no file address; otherwise the choice between task types
   * rests only on isSuitableForMultiline, and both branches get the same kind of providers for the
   * same host.
   */
  override suspend fun aiCompletionTask(data: BoundedOpenMap<AiCompletionData, Any>): AiCompletionTask<ProtocolPath>? {
    val fileAddress = data[AiCompletionData.FileAddress] ?: return null
    val documentProvider = FleetLocalDocumentProvider(fileAddress.hostId)
    return if (data.isSuitableForMultiline) {
      // Multi-line branch; the providers are the same as in the one-line branch, only the task
      // class differs.
      PythonAiMultiLineCompletionTask(
        documentProvider = documentProvider,
        workspaceProvider = FleetLocalWorkspaceProvider(fileAddress.hostId),
        fileSystemProvider = FleetFileSystemProvider.Select(fileAddress.hostId, fileAddress.path.root),
        encoder = encoder(),
      )
    }
    else {
      PythonAiOneLineCompletionTask(
        documentProvider = documentProvider,
        workspaceProvider = FleetLocalWorkspaceProvider(fileAddress.hostId),
        fileSystemProvider = FleetFileSystemProvider.Select(fileAddress.hostId, fileAddress.path.root),
        encoder = encoder(),
      )
    }
  }

  /**
   * The stored strategy name is turned into an enum entry with valueOf, which throws
   * IllegalArgumentException for a name that matches no PythonContextStrategy entry. The when
   * covers every entry, so it needs no else branch.
   */
  override suspend fun contextCollectionStrategy(data: BoundedOpenMap<AiCompletionData, Any>): ContextCollectionStrategy<ProtocolPath>? {
    val fileAddress = data[AiCompletionData.FileAddress] ?: return null
    return when (PythonContextStrategy.valueOf(currentContextStrategy())) {
      PythonContextStrategy.RecentFilesSnippets -> {
        // All language-filtered strategies here pass the one-line task's supported language list.
        recentFilesSnippetsStrategy(fileAddress, PythonAiOneLineCompletionTask.supportedLanguages)
      }
      PythonContextStrategy.IntersectionOverUnion -> {
        intersectionOverUnionStrategy(fileAddress, PythonAiOneLineCompletionTask.supportedLanguages)
      }
      PythonContextStrategy.FullLineRag -> {
        // May be the first caller of encoder(), in which case building this strategy waits for the
        // encoder to load.
        fullLineRagStrategy(fileAddress, PythonAiOneLineCompletionTask.supportedLanguages, textEncoder = encoder())
      }
      PythonContextStrategy.File -> {
        // Ignores the file address and uses a default configuration.
        fileStrategy(
          FileStrategyConfiguration(),
        )
      }
      PythonContextStrategy.Directory -> {
        directoryStrategy(fileAddress, PythonAiOneLineCompletionTask.supportedLanguages)
      }
      PythonContextStrategy.Imports -> {
        // The two import-based cases go to the private builders below, which wire the Fleet-local
        // providers for the request's host.
        pythonImportedModulesAndPackagesStrategy(fileAddress)
      }
      PythonContextStrategy.ImportedDeclarations -> {
        pythonImportedModulesAndPackagesDeclarationsStrategy(fileAddress)
      }
    }
  }

  /**
   * Exact, case-sensitive match on "Python"; a null language id gives false.
   */
  override fun applicableForLanguage(language: LanguageId?): Boolean {
    return language?.name == "Python"
  }

  /**
   * The checks run in order: a non-Python language rejects first; then, if the provider settings
   * turn checkApplicability off, the request is accepted without the availability setting or
   * position checks; otherwise the availability setting guards the predicate.
   */
  override fun applicable(data: BoundedOpenMap<AiCompletionData, Any>): Boolean = when {
    !applicableForLanguage(data[AiCompletionData.LanguageId]?.let { LanguageId(it) }) -> false
    providerSettings?.checkApplicability == false -> true
    else -> applicableWithSetting(availabilitySetting) {
      // Comparing with false means a missing IsEmptyFile entry (null) makes the request not
      // applicable, just as a non-empty file is required.
      data[AiCompletionData.IsEmptyFile] == false &&
      isAtCompletablePosition(data)
    }
  }

  /**
   * Recomputed on each access; the names are the enum entry names, so any of them round-trips
   * through valueOf in contextCollectionStrategy.
   */
  override val contextStrategies: List<String> get() = PythonContextStrategy.entries.map { it.name }

  /**
   * Builds a Python-only syntax node provider and hands the same document and syntax node
   * providers to both the imports and the declarations providers, so they read and parse the file
   * the same way.
   */
  private fun pythonImportedModulesAndPackagesDeclarationsStrategy(
    address: FileAddress,
  ): ContextCollectionStrategy<ProtocolPath> {
    val documentProvider = FleetLocalDocumentProvider(address.hostId)
    val syntaxNodeProvider = FleetLocalSyntaxNodeProvider(
      address.hostId,
      mapOf(Language.python to PythonPsiParser()),
    )

    val languageProvider: LanguageProvider<ProtocolPath> = FleetLocalLanguageProvider
    val fileSystemProvider: FileSystemProvider.Select<ProtocolPath> = FleetFileSystemProvider.Select(
      address.hostId,
      address.path.root,
    )
    val fileReadSystemProvider: FileSystemProvider.Read<ProtocolPath> = FleetFileSystemProvider.Read(
      address.hostId,
      address.path.root,
    )
    val workspaceProvider = FleetLocalWorkspaceProvider(address.hostId)
    val fileSearchProvider = FleetLocalWorkspaceProvider.FileSearch(address.hostId)
    val importsProvider: PythonImportsProvider = PsiPythonImportsProvider(
      documentProvider = documentProvider,
      syntaxNodeProvider = syntaxNodeProvider,
    )
    val declarationsProvider = PsiPythonDeclarationsProvider(
      documentProvider = documentProvider,
      syntaxNodeProvider = syntaxNodeProvider,
    )

    // The fully qualified name sends the call to the library function of the same name, not to
    // this private method; imported-name searches are bounded by a 100 ms timeout and their
    // results go through the shared searchCache.
    return ai.grazie.code.features.python.completion.context.strategy.pythonImportedModulesAndPackagesDeclarationsStrategy(
      languageProvider = languageProvider,
      fileSystemProvider = fileSystemProvider,
      fileReadSystemProvider = fileReadSystemProvider,
      documentProvider = documentProvider,
      workspaceProvider = workspaceProvider,
      fileSearchProvider = fileSearchProvider,
      importsProvider = importsProvider,
      declarationsProvider = declarationsProvider,
      searchCache = searchCache,
      configuration = PythonImportedModulesAndPackagesDeclarationsStrategyConfiguration(
        searchTimeout = 100.milliseconds,
      )
    )
  }

  /**
   * Same wiring as the declarations variant above, minus the declarations provider.
   */
  private fun pythonImportedModulesAndPackagesStrategy(
    address: FileAddress,
  ): ContextCollectionStrategy<ProtocolPath> {
    val documentProvider = FleetLocalDocumentProvider(address.hostId)
    val syntaxNodeProvider = FleetLocalSyntaxNodeProvider(
      address.hostId,
      mapOf(Language.python to PythonPsiParser()),
    )

    val languageProvider: LanguageProvider<ProtocolPath> = FleetLocalLanguageProvider
    val fileSystemProvider: FileSystemProvider.Select<ProtocolPath> = FleetFileSystemProvider.Select(
      address.hostId,
      address.path.root,
    )
    val fileReadSystemProvider: FileSystemProvider.Read<ProtocolPath> = FleetFileSystemProvider.Read(
      address.hostId,
      address.path.root,
    )
    val workspaceProvider = FleetLocalWorkspaceProvider(address.hostId)
    val fileSearchProvider = FleetLocalWorkspaceProvider.FileSearch(address.hostId)
    val importsProvider: PythonImportsProvider = PsiPythonImportsProvider(
      documentProvider = documentProvider,
      syntaxNodeProvider = syntaxNodeProvider,
    )

    // Qualified for the same reason as in the declarations variant; it uses the same 100 ms search
    // timeout and the same shared cache.
    return ai.grazie.code.features.python.completion.context.strategy.pythonImportedModulesAndPackagesStrategy(
      languageProvider = languageProvider,
      fileSystemProvider = fileSystemProvider,
      fileReadSystemProvider = fileReadSystemProvider,
      documentProvider = documentProvider,
      workspaceProvider = workspaceProvider,
      fileSearchProvider = fileSearchProvider,
      importsProvider = importsProvider,
      searchCache = searchCache,
      configuration = PythonImportedModulesAndPackagesStrategyConfiguration(
        searchTimeout = 100.milliseconds,
      ),
    )
  }

  companion object {
    /**
     * Inside the companion, this::class.java is the companion's class, so declaringClass gives the
     * outer class and the key is named after AiCompletionJetPythonProvider.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    val availabilitySetting: SettingsKey<AiCompletionProviderAvailability> = availabilitySetting(this::class.java.declaringClass.simpleName)
  }
}
