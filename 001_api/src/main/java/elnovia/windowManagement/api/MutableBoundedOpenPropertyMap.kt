/*
 * Property map that also stores values by typed key; values must fit V.
 */
package elnovia.windowManagement.api

interface MutableBoundedOpenPropertyMap<ItemType, V> : BoundedOpenPropertyMap<ItemType, V> {
  operator fun <T : V> set(key: PropertyKey<T, ItemType>, value: T)
}
