// Stand-in for the host's code extraction: the code fragment the user chose.
package fleet.frontend.code.extract

import andel.text.TextRange

data class ChosenExpression(val targetRange: TextRange)
