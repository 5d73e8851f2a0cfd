// Stand-in for the host's language support: a document's syntax tree, carried over the document's edits.
package fleet.frontend.lang

import fleet.ast.AST

class Syntax(val astAdjusted: AST<*>?)
