// Stand-in for the Python parser (fleet.com.jetbrains.python.PythonPsiParser); the parser is not rebuilt.
package fleet.com.jetbrains.python

import fleet.com.intellij.psi.FleetPsiParser

class PythonPsiParser : FleetPsiParser
