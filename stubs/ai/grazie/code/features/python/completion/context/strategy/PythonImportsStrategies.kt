// Stand-in for the AI code library's Python completion context strategies that follow a file's imports: each factory
// takes the providers the strategy reads through; the context engine is not rebuilt, so it collects nothing of its own.
package ai.grazie.code.features.python.completion.context.strategy

import ai.grazie.code.features.common.completion.context.strategy.ContextCollectionStrategy
import ai.grazie.code.features.python.completion.context.providers.PythonImportsProvider
import ai.grazie.code.features.python.completion.providers.PsiPythonDeclarationsProvider
import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.files.model.FileSearchProvider
import ai.grazie.code.files.model.FileSystemProvider
import ai.grazie.code.files.model.LanguageProvider
import ai.grazie.code.insight.model.WorkspaceProvider
import ai.grazie.utils.cache.SuspendableCache

/**
 * In this stub, both factories ignore every argument, so the search cache is never filled and the
 * configured search timeout is never applied; each call returns a new, empty object of the
 * interface.
 */
fun <Path> pythonImportedModulesAndPackagesStrategy(
  languageProvider: LanguageProvider<Path>,
  fileSystemProvider: FileSystemProvider.Select<Path>,
  fileReadSystemProvider: FileSystemProvider.Read<Path>,
  documentProvider: DocumentProvider<Path, *>,
  workspaceProvider: WorkspaceProvider<Path>,
  fileSearchProvider: FileSearchProvider<Path>,
  importsProvider: PythonImportsProvider,
  searchCache: SuspendableCache<PythonImportsProvider.ImportedQualifiedName, List<Path>>,
  configuration: PythonImportedModulesAndPackagesStrategyConfiguration,
): ContextCollectionStrategy<Path> = object : ContextCollectionStrategy<Path> {}

fun <Path> pythonImportedModulesAndPackagesDeclarationsStrategy(
  languageProvider: LanguageProvider<Path>,
  fileSystemProvider: FileSystemProvider.Select<Path>,
  fileReadSystemProvider: FileSystemProvider.Read<Path>,
  documentProvider: DocumentProvider<Path, *>,
  workspaceProvider: WorkspaceProvider<Path>,
  fileSearchProvider: FileSearchProvider<Path>,
  importsProvider: PythonImportsProvider,
  declarationsProvider: PsiPythonDeclarationsProvider<Path>,
  searchCache: SuspendableCache<PythonImportsProvider.ImportedQualifiedName, List<Path>>,
  configuration: PythonImportedModulesAndPackagesDeclarationsStrategyConfiguration,
): ContextCollectionStrategy<Path> = object : ContextCollectionStrategy<Path> {}
