// Stand-in for the AI code library's index of symbols by name (ai.grazie.code.features.resolve.MutableSymbolIndex).
package ai.grazie.code.features.resolve

import java.util.concurrent.ConcurrentHashMap

class MutableSymbolIndex<Path> {
  /** Where a symbol of some name is declared: the offset of its name in a file. */
  data class Declaration<Path>(val path: Path, val offset: Int)

  private val declarations = ConcurrentHashMap<String, List<Declaration<Path>>>()

  fun add(name: String, path: Path, offset: Int) {
    declarations.merge(name, listOf(Declaration(path, offset))) { old, new -> old + new }
  }

  fun find(name: String): List<Declaration<Path>> = declarations[name].orEmpty()
}
