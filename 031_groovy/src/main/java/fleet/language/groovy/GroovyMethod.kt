/*
 * A singleton whose icon lookup always yields the method icon.
 */
package fleet.language.groovy

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.compose.theme.ThemeKey
import fleet.frontend.icons.IconKeys

private object GroovyMethod : GroovyDeclaration {

  /**
   * The node is unused, so the result never varies.
   */
  override fun icon(node: SyntaxNode): ThemeKey<String> = IconKeys.Nodes.method
}
