// Stand-in for the parsers' common type (fleet.com.intellij.psi.FleetPsiParser); the language parsers are not rebuilt.
package fleet.com.intellij.psi

interface FleetPsiParser
