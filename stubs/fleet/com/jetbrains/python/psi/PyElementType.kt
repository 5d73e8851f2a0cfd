// Stand-in for the Python parser's node and token type (fleet.com.jetbrains.python.psi.PyElementType).
package fleet.com.jetbrains.python.psi

import fleet.com.intellij.psi.tree.IElementType

open class PyElementType(debugName: String) : IElementType(debugName, null)
