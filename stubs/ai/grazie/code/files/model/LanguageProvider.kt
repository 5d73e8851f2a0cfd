// Stand-in for the AI code library's language lookup of a path (ai.grazie.code.files.model.LanguageProvider).
package ai.grazie.code.files.model

interface LanguageProvider<Path> {
  suspend fun language(path: Path): Language?
}
