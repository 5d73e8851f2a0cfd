/*
 * Brace aspect pairing L_PAREN with R_PAREN, the same pair that LParen declares.
 */
package fleet.plugins.amper.frontend

import fleet.com.intellij.amper.lang.AmperElementTypes
import fleet.frontend.lang.BraceNodeAspect

internal object RParen : BraceNodeAspect {
  override val openTokenType: Any = AmperElementTypes.L_PAREN
  override val closeTokenType: Any = AmperElementTypes.R_PAREN
}
