/*
 * Builds the library's context collection strategies for one file, each yielding a strategy over
 * protocol paths. Every builder derives host-bound providers from the file address. Selection and
 * reading are rooted at the root of the file's path on its host, and workspace and document access
 * are bound to the host id. Language and editor activity providers are shared objects. Each
 * builder passes its strategy's default configuration, so tuning a strategy means changing the
 * configuration constructed here.
 */
package fleet.ai.completion.frontend.code

import ai.grazie.code.features.common.completion.context.strategy.DirectoryStrategyConfiguration
import ai.grazie.code.features.common.completion.context.strategy.FullLineRagStrategyConfiguration
import ai.grazie.code.features.common.completion.context.strategy.IntersectionOverUnionStrategyConfiguration
import ai.grazie.code.features.common.completion.context.strategy.PathDistanceStrategyConfiguration
import ai.grazie.code.features.common.completion.context.strategy.RecentFilesSnippetsStrategyConfiguration
import ai.grazie.code.features.common.completion.context.strategy.TFIDFStrategyConfiguration
import ai.grazie.code.features.common.completion.context.strategy.directoryStrategy
import ai.grazie.code.features.common.completion.context.strategy.fullLineRagStrategy
import ai.grazie.code.features.common.completion.context.strategy.intersectionOverUnionStrategy
import ai.grazie.code.features.common.completion.context.strategy.pathDistanceStrategy
import ai.grazie.code.features.common.completion.context.strategy.recentFilesSnippetsStrategy
import ai.grazie.code.features.common.completion.context.strategy.tfidfStrategy
import ai.grazie.code.files.model.LanguageSet
import ai.grazie.code.features.common.completion.context.strategy.ContextCollectionStrategy
import ai.grazie.model.nlp.encoder.TextEncoder
import fleet.ai.frontend.providers.FleetEditorActivityProvider
import fleet.ai.frontend.providers.FleetFileSystemProvider
import fleet.ai.frontend.providers.FleetLocalLanguageProvider
import fleet.ai.frontend.providers.FleetLocalWorkspaceProvider
import fleet.ai.frontend.providers.document.FleetLocalDocumentProvider
import fleet.api.FileAddress
import fleet.api.ProtocolPath

/**
 * This resolves to the library builder by its parameter list, not to itself: the inner call uses
 * named arguments this overload lacks.
 */
fun directoryStrategy(
    address: FileAddress,
    queriedLanguages: LanguageSet
): ContextCollectionStrategy<ProtocolPath> {
    // Selection and reader are both rooted at address.path.root rather than at the file's own
    // path.
    return directoryStrategy(
        queriedLanguages = queriedLanguages,
        languageProvider = FleetLocalLanguageProvider,
        selection = FleetFileSystemProvider.Select(address.hostId, address.path.root),
        reader = FleetFileSystemProvider.Read(address.hostId, address.path.root),
        workspaceProvider = FleetLocalWorkspaceProvider(address.hostId),
        documentProvider = FleetLocalDocumentProvider(address.hostId),
        configuration = DirectoryStrategyConfiguration()
    )
}

/**
 * This is the only builder here that takes a text encoder, passed straight through; it also adds
 * the editor activity provider to the usual set.
 */
fun fullLineRagStrategy(
    address: FileAddress,
    queriedLanguages: LanguageSet,
    textEncoder: TextEncoder
): ContextCollectionStrategy<ProtocolPath> {
    return fullLineRagStrategy(
        queriedLanguages = queriedLanguages,
        languageProvider = FleetLocalLanguageProvider,
        selection = FleetFileSystemProvider.Select(address.hostId, address.path.root),
        reader = FleetFileSystemProvider.Read(address.hostId, address.path.root),
        workspaceProvider = FleetLocalWorkspaceProvider(address.hostId),
        editorActivityProvider = FleetEditorActivityProvider,
        documentProvider = FleetLocalDocumentProvider(address.hostId),
        textEncoder = textEncoder,
        configuration = FullLineRagStrategyConfiguration()
    )
}

/**
 * Provider wiring is the same as for the directory strategy; only the library builder and its
 * default configuration differ.
 */
fun intersectionOverUnionStrategy(
    address: FileAddress,
    queriedLanguages: LanguageSet
): ContextCollectionStrategy<ProtocolPath> {
    return intersectionOverUnionStrategy(
        queriedLanguages = queriedLanguages,
        languageProvider = FleetLocalLanguageProvider,
        selection = FleetFileSystemProvider.Select(address.hostId, address.path.root),
        reader = FleetFileSystemProvider.Read(address.hostId, address.path.root),
        workspaceProvider = FleetLocalWorkspaceProvider(address.hostId),
        documentProvider = FleetLocalDocumentProvider(address.hostId),
        configuration = IntersectionOverUnionStrategyConfiguration()
    )
}

/**
 * Being private, this builder can only be called from this file; its wiring matches the other
 * selection-based builders.
 */
private fun pathDistanceStrategy(
    address: FileAddress,
    queriedLanguages: LanguageSet,
): ContextCollectionStrategy<ProtocolPath> {
    return pathDistanceStrategy(
        queriedLanguages = queriedLanguages,
        languageProvider = FleetLocalLanguageProvider,
        selection = FleetFileSystemProvider.Select(address.hostId, address.path.root),
        reader = FleetFileSystemProvider.Read(address.hostId, address.path.root),
        workspaceProvider = FleetLocalWorkspaceProvider(address.hostId),
        documentProvider = FleetLocalDocumentProvider(address.hostId),
        configuration = PathDistanceStrategyConfiguration()
    )
}

/**
 * No selection provider is passed here. The builder relies on the editor activity provider
 * instead, and the reader stays rooted at the path root.
 */
fun recentFilesSnippetsStrategy(
    address: FileAddress,
    queriedLanguages: LanguageSet
): ContextCollectionStrategy<ProtocolPath> {
    // Argument order differs from the other builders, but the arguments are named, so the order
    // has no effect.
    return recentFilesSnippetsStrategy(
        queriedLanguages = queriedLanguages,
        languageProvider = FleetLocalLanguageProvider,
        workspaceProvider = FleetLocalWorkspaceProvider(address.hostId),
        editorActivityProvider = FleetEditorActivityProvider,
        documentProvider = FleetLocalDocumentProvider(address.hostId),
        reader = FleetFileSystemProvider.Read(address.hostId, address.path.root),
        configuration = RecentFilesSnippetsStrategyConfiguration()
    )
}

/**
 * Like the path distance builder, this one is private; it uses the default TF-IDF configuration
 * with the same host-bound providers.
 */
private fun tfidfStrategy(
    address: FileAddress,
    queriedLanguages: LanguageSet
): ContextCollectionStrategy<ProtocolPath> {
    return tfidfStrategy(
        queriedLanguages = queriedLanguages,
        languageProvider = FleetLocalLanguageProvider,
        selection = FleetFileSystemProvider.Select(address.hostId, address.path.root),
        reader = FleetFileSystemProvider.Read(address.hostId, address.path.root),
        workspaceProvider = FleetLocalWorkspaceProvider(address.hostId),
        documentProvider = FleetLocalDocumentProvider(address.hostId),
        configuration = TFIDFStrategyConfiguration()
    )
}
