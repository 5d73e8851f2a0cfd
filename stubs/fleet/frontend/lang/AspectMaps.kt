// Stand-in for the host's language support: the aspects of kind [id] that the languages give their node types, by type.
package fleet.frontend.lang

import fleet.ast.NodeAspect
import fleet.ast.NodeAspectId
import fleet.ast.NodeAspectMap
import fleet.kernel.plugins.ContributionRegistry
import kotlin.reflect.KClass

/** Each node type that some language gives an aspect of kind [id] (of class [kClass]), with that aspect. */
fun <T : NodeAspect> getAspectMap(id: NodeAspectId<T>, kClass: KClass<T>): Map<Any, T> =
  ContributionRegistry.all("nodeAspects").map { it.value as AspectsRegistrar }.flatMap { registrar ->
    registrar.keys.filter { it.id == id }.mapNotNull { key ->
      @Suppress("UNCHECKED_CAST")
      val aspect = registrar[key as NodeAspectKey<T>]
      if (aspect != null && kClass.isInstance(aspect)) key.type to aspect else null
    }
  }.toMap()

/** The same, as a map of node types to aspects. */
inline fun <reified T : NodeAspect> getAspectMap(id: NodeAspectId<T>): NodeAspectMap<T> {
  val aspects = getAspectMap(id, T::class)
  return NodeAspectMap { type -> aspects[type] }
}
