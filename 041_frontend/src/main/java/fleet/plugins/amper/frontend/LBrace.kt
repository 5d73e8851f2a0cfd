/*
 * Brace aspect pairing L_CURLY with R_CURLY, the same pair that RBrace declares.
 */
package fleet.plugins.amper.frontend

import fleet.com.intellij.amper.lang.AmperElementTypes
import fleet.frontend.lang.BraceNodeAspect

internal object LBrace : BraceNodeAspect {
  override val openTokenType: Any = AmperElementTypes.L_CURLY
  override val closeTokenType: Any = AmperElementTypes.R_CURLY
}
