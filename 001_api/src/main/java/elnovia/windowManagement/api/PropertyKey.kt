package elnovia.windowManagement.api

/** A typed key of a property of an item of kind [ItemType]. */
interface PropertyKey<ValueType, ItemType> {
  val key: String
}
