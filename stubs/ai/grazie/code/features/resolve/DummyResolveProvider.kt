// Stand-in for the AI code library's resolution by name alone (ai.grazie.code.features.resolve.DummyResolveProvider):
// the word at the offset is looked up in the symbol index; the language resolvers are not rebuilt.
package ai.grazie.code.features.resolve

import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.files.model.LanguageProvider
import ai.grazie.code.files.model.charsByPath
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emptyFlow

class DummyResolveProvider<Path, Document>(
  private val symbolIndex: MutableSymbolIndex<Path>,
  val localProviders: List<LocalResolveProvider>,
  val languageProvider: LanguageProvider<Path>,
  private val documentProvider: DocumentProvider<Path, Document>,
) {
  /** The declarations of the name under [offset] in the file at [path]. */
  suspend fun resolve(path: Path, offset: Int): Flow<MutableSymbolIndex.Declaration<Path>> {
    val text = documentProvider.charsByPath(path) ?: return emptyFlow()
    fun isName(i: Int) = i in text.indices && (text[i].isLetterOrDigit() || text[i] == '_')
    var start = offset
    while (isName(start - 1)) start--
    var end = offset
    while (isName(end)) end++
    if (start == end) return emptyFlow()
    return symbolIndex.find(text.substring(start, end)).asFlow()
  }
}
