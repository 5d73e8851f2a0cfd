// Stand-in for the Kotlin parser (fleet.org.jetbrains.kotlin.KotlinPsiParser); the parser is not rebuilt.
package fleet.org.jetbrains.kotlin

import fleet.com.intellij.psi.FleetPsiParser

class KotlinPsiParser : FleetPsiParser
