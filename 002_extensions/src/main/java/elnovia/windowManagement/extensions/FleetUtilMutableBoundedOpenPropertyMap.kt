package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.MutableBoundedOpenPropertyMap
import elnovia.windowManagement.api.PropertyKey

/** The property map that items and events are built with: values kept by key, in the order they were set. */
class FleetUtilMutableBoundedOpenPropertyMap<ItemType, V> private constructor(
  private val map: MutableMap<PropertyKey<*, ItemType>, V>,
) : MutableBoundedOpenPropertyMap<ItemType, V> {
  @Suppress("UNCHECKED_CAST")
  override fun <T> get(key: PropertyKey<T, ItemType>): T? = map[key] as T?

  override fun <T : V> set(key: PropertyKey<T, ItemType>, value: T) {
    map[key] = value
  }

  override fun asMap(): Map<PropertyKey<*, ItemType>, V> = map

  companion object {
    fun <ItemType, V> empty(): FleetUtilMutableBoundedOpenPropertyMap<ItemType, V> = FleetUtilMutableBoundedOpenPropertyMap(LinkedHashMap())
  }
}
