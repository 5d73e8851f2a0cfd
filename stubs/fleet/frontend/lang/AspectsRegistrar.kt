// Stand-in for the host's language support (fleet.frontend.lang.AspectsRegistrar): what a language says about its node types, by aspect key.
package fleet.frontend.lang

import fleet.ast.NodeAspect

class AspectsRegistrar {
  private val aspects = LinkedHashMap<NodeAspectKey<*>, () -> NodeAspect>()

  val keys: Set<NodeAspectKey<*>> get() = aspects.keys

  fun <T : NodeAspect> register(key: NodeAspectKey<T>, aspect: () -> T) {
    aspects[key] = aspect
  }

  @Suppress("UNCHECKED_CAST")
  operator fun <T : NodeAspect> get(key: NodeAspectKey<T>): T? = aspects[key]?.invoke() as T?
}
