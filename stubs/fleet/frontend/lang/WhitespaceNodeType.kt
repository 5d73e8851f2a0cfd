// Stand-in for the host's language support (fleet.frontend.lang.WhitespaceNodeType): the aspect of nodes that are whitespace.
package fleet.frontend.lang

import fleet.ast.WhitespaceNodeAspect

object WhitespaceNodeType : WhitespaceNodeAspect
