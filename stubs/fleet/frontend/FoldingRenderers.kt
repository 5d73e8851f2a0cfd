// Stand-in for the host's frontend: contributing how an editor draws its folded ranges whose attachment is of a type (kind "foldingRenderer").
package fleet.frontend

import elnovia.ElnoviaContext
import fleet.kernel.plugins.ContributionScope
import kotlin.reflect.KClass

fun <T : Any> ContributionScope.foldingRenderer(key: KClass<T>, renderer: ElnoviaContext.(FoldedInlay<T>) -> Unit) =
  contribute("foldingRenderer", key.simpleName ?: key.toString(), renderer)
