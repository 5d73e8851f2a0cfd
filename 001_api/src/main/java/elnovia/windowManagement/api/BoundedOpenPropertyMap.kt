package elnovia.windowManagement.api

/** Properties of an item of kind [ItemType], read by typed keys. */
interface BoundedOpenPropertyMap<ItemType, V> {
  operator fun <T> get(key: PropertyKey<T, ItemType>): T?

  fun asMap(): Map<PropertyKey<*, ItemType>, V>
}
