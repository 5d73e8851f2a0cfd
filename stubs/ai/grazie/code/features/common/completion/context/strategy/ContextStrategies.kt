// Stand-in for the AI code library's completion context strategies: each factory takes the providers the strategy
// reads through; the context engine is not rebuilt, so the strategy collects nothing of its own.
package ai.grazie.code.features.common.completion.context.strategy

import ai.grazie.code.activity.model.EditorActivityProvider
import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.files.model.FileSystemProvider
import ai.grazie.code.files.model.LanguageProvider
import ai.grazie.code.files.model.LanguageSet
import ai.grazie.code.insight.model.WorkspaceProvider
import ai.grazie.model.nlp.encoder.TextEncoder

/**
 * Each factory here ignores its arguments and returns a new, empty strategy object, so none of the
 * providers or configurations passed in is read.
 */
fun <Path> fileStrategy(configuration: FileStrategyConfiguration): ContextCollectionStrategy<Path> =
  object : ContextCollectionStrategy<Path> {}

fun <Path> directoryStrategy(
  queriedLanguages: LanguageSet,
  languageProvider: LanguageProvider<Path>,
  selection: FileSystemProvider.Select<Path>,
  reader: FileSystemProvider.Read<Path>,
  workspaceProvider: WorkspaceProvider<Path>,
  documentProvider: DocumentProvider<Path, *>,
  configuration: DirectoryStrategyConfiguration,
): ContextCollectionStrategy<Path> = object : ContextCollectionStrategy<Path> {}

fun <Path> fullLineRagStrategy(
  queriedLanguages: LanguageSet,
  languageProvider: LanguageProvider<Path>,
  selection: FileSystemProvider.Select<Path>,
  reader: FileSystemProvider.Read<Path>,
  workspaceProvider: WorkspaceProvider<Path>,
  editorActivityProvider: EditorActivityProvider<Path>,
  documentProvider: DocumentProvider<Path, *>,
  textEncoder: TextEncoder,
  configuration: FullLineRagStrategyConfiguration,
): ContextCollectionStrategy<Path> = object : ContextCollectionStrategy<Path> {}

fun <Path> intersectionOverUnionStrategy(
  queriedLanguages: LanguageSet,
  languageProvider: LanguageProvider<Path>,
  selection: FileSystemProvider.Select<Path>,
  reader: FileSystemProvider.Read<Path>,
  workspaceProvider: WorkspaceProvider<Path>,
  documentProvider: DocumentProvider<Path, *>,
  configuration: IntersectionOverUnionStrategyConfiguration,
): ContextCollectionStrategy<Path> = object : ContextCollectionStrategy<Path> {}

fun <Path> pathDistanceStrategy(
  queriedLanguages: LanguageSet,
  languageProvider: LanguageProvider<Path>,
  selection: FileSystemProvider.Select<Path>,
  reader: FileSystemProvider.Read<Path>,
  workspaceProvider: WorkspaceProvider<Path>,
  documentProvider: DocumentProvider<Path, *>,
  configuration: PathDistanceStrategyConfiguration,
): ContextCollectionStrategy<Path> = object : ContextCollectionStrategy<Path> {}

fun <Path> recentFilesSnippetsStrategy(
  queriedLanguages: LanguageSet,
  languageProvider: LanguageProvider<Path>,
  workspaceProvider: WorkspaceProvider<Path>,
  editorActivityProvider: EditorActivityProvider<Path>,
  documentProvider: DocumentProvider<Path, *>,
  reader: FileSystemProvider.Read<Path>,
  configuration: RecentFilesSnippetsStrategyConfiguration,
): ContextCollectionStrategy<Path> = object : ContextCollectionStrategy<Path> {}

fun <Path> tfidfStrategy(
  queriedLanguages: LanguageSet,
  languageProvider: LanguageProvider<Path>,
  selection: FileSystemProvider.Select<Path>,
  reader: FileSystemProvider.Read<Path>,
  workspaceProvider: WorkspaceProvider<Path>,
  documentProvider: DocumentProvider<Path, *>,
  configuration: TFIDFStrategyConfiguration,
): ContextCollectionStrategy<Path> = object : ContextCollectionStrategy<Path> {}
