package fleet.language.groovy

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.compose.theme.ThemeKey

/**
 * A kind of Groovy declaration, as shown in the structure of a file.
 */
interface GroovyDeclaration {
  fun icon(node: SyntaxNode): ThemeKey<String>
}
