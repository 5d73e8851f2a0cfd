// Stand-in for the host's language support (fleet.frontend.lang.ASTBraceMatcher): tells the brace of a tree's leaf, and which braces open a pair.
package fleet.frontend.lang

import fleet.com.jetbrains.lang.syntax.SyntaxNode

class ASTBraceMatcher<T>(val braceOf: (SyntaxNode?) -> T?, val isLeftBrace: (String) -> Boolean)
