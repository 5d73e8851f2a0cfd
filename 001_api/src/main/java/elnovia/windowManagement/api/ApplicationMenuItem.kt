package elnovia.windowManagement.api

/** An item of the application menu, declared by an identifier and typed property keys. */
interface ApplicationMenuItem {
  @JvmInline
  value class Identifier(val value: String)

  open class Declaration<T>(val identifier: Identifier, val extends: Declaration<*>? = null)

  @JvmInline
  value class PropertyKey<ValueType>(val key: String)
}
