package fleet.ast

/**
 * One kind of aspect by node type.
 */
fun interface NodeAspectMap<T : NodeAspect> {
  operator fun get(type: Any): T?
}
