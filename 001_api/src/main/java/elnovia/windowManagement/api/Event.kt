package elnovia.windowManagement.api

/**
 * An event of the window system: the declaration of its kind and the properties it carries.
 */
class Event<T>(val type: T, val properties: BoundedOpenPropertyMap<Event<*>, Any>) {
  @JvmInline
  value class Identifier(val value: String)

  open class Declaration<T>(val identifier: Identifier)

  @JvmInline
  value class PropertyKey<ValueType>(override val key: String) : elnovia.windowManagement.api.PropertyKey<ValueType, Event<*>>
}
