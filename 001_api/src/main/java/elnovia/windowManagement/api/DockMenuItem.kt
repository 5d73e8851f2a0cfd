package elnovia.windowManagement.api

data class DockMenuItem<ItemType> internal constructor(
  val identifier: Identifier<ItemType>, val properties: BoundedOpenPropertyMap<ItemType, Any>,
) {
  open class Declaration<ItemType> internal constructor(val identifier: Identifier<ItemType>)

  @JvmInline
  value class PropertyKey<ValueType, ItemType>(override val key: String) : elnovia.windowManagement.api.PropertyKey<ValueType, ItemType>

  /** Identifies an item. Values are not interpreted but are used for equality. */
  @JvmInline
  value class Identifier<in ItemType>(val value: String) {
    /**
     * Prints the raw value with no wrapper text.
     */
    override fun toString(): String = value
  }

  // Properties are compared by the contents of their backing map.
  override fun equals(other: Any?): Boolean =
    this === other || other is DockMenuItem<*> && identifier == other.identifier && properties.asMap() == other.properties.asMap()

  /**
   * Hashes the same two parts that equals compares, so items whose property maps hold equal
   * contents also get equal hash codes.
   */
  override fun hashCode(): Int {
    var result = identifier.hashCode()
    result = 31 * result + properties.asMap().hashCode()
    return result
  }
}
