package fleet.plugins.ai.completion.python

/**
 * The context strategies the Jet Python provider offers; the names are stored in its settings and reported.
 */
enum class PythonContextStrategy {
  File,
  Directory,
  FullLineRag,
  IntersectionOverUnion,
  RecentFilesSnippets,
  Imports,
  ImportedDeclarations,
}
