package elnovia.windowManagement.api

/** A node of the accessibility tree; what it exposes stands in its properties. */
interface AccessibilityNode {
  val properties: BoundedOpenPropertyMap<AccessibilityNode, Any>

  open class PropertyKey<ValueType>(override val key: String) : elnovia.windowManagement.api.PropertyKey<ValueType, AccessibilityNode>

  @JvmInline
  value class Role(val value: String)

  data class Action(val type: Type) {
    @JvmInline
    value class Type(val value: String)
  }

  /** A group of typed keys and commands that a node exposes as one property, keyed by its declaration. */
  interface Capability<T : Capability<T>> {
    abstract class Declaration<T>(name: String) : PropertyKey<T>(name)

    class ReadonlyPropertyKey<ValueType>(val name: String)

    class Command<A, R>(val name: String)
  }
}
