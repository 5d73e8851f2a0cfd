// Stand-in for the AI code library's Java parser (ai.grazie.code.features.java.JavaPsiParser); the parser is not rebuilt.
package ai.grazie.code.features.java

import fleet.com.intellij.psi.FleetPsiParser

class JavaPsiParser : FleetPsiParser
