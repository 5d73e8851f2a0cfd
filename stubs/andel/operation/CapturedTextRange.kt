// Stand-in for the host editor's text range taken at one point of a document's edit log (andel.operation.CapturedTextRange).
package andel.operation

import andel.text.TextRange

data class CapturedTextRange(val range: TextRange, val editLog: EditLog)
