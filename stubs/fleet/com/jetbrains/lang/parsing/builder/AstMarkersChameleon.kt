// Stand-in for the host's language-parsing kit (fleet.com.jetbrains.lang.parsing.builder.AstMarkersChameleon): a lazily parsed node's tree, with its own tokens where it was lexed apart.
package fleet.com.jetbrains.lang.parsing.builder

import fleet.com.intellij.psi.ITokenSequence

class AstMarkersChameleon(val customLexemeStore: ITokenSequence?, val ast: ASTMarkers)
