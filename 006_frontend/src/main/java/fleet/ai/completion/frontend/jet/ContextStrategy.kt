package fleet.ai.completion.frontend.jet

/**
 * The context strategies the Jet All provider offers; the names are stored in its settings and reported.
 */
enum class ContextStrategy {
  File,
  Directory,
  FullLineRag,
  IntersectionOverUnion,
  RecentFilesSnippets,
}
