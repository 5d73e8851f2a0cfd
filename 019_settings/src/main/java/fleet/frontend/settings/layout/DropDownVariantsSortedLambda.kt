/*
 * Supplies the drop-down variants in natural string order and ignores the context.
 */
package fleet.frontend.settings.layout

import elnovia.ElnoviaContext

internal class DropDownVariantsSortedLambda(private val variants: List<String>): Function1<ElnoviaContext, List<String>> {
  override fun invoke(context: ElnoviaContext): List<String> {
    return variants.sorted()
  }
}
