// Stand-in for the host's language support (fleet.frontend.lang.SymbolTree): the named nodes of a file, nested as in its tree.
package fleet.frontend.lang

import andel.text.TextRange

data class SymbolTree(val name: String, val nameRange: TextRange?, val range: TextRange?, val children: List<SymbolTree>)
