/*
 * Brace aspect pairing L_BRACKET with R_BRACKET, the same pair that RBracket declares.
 */
package fleet.plugins.amper.frontend

import fleet.com.intellij.amper.lang.AmperElementTypes
import fleet.frontend.lang.BraceNodeAspect

internal object LBracket : BraceNodeAspect {
  override val openTokenType: Any = AmperElementTypes.L_BRACKET
  override val closeTokenType: Any = AmperElementTypes.R_BRACKET
}
