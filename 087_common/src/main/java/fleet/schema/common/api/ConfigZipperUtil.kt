package fleet.schema.common.api

fun ConfigZipper.childrenSequence(): Sequence<ConfigZipper> =
  (0 until childrenCount).asSequence().map { childAt(it) }

fun ConfigZipper.contentOrNull(): String? =
  (this as? ConfigZipper.Primitive)?.content

/**
 * Locate map entry with given [key] in current [ConfigZipper.Map] instance. Throw [IllegalArgumentException] if no such the property found
 * or if the current value is not a [ConfigZipper.Map].
 * */
fun ConfigZipper.propertyByKey(key: String): ConfigZipper.Map.Entry {
  return requireNotNull(propertyByKeyOrNull(key)) {
    "Property '$key' not found"
  }
}

/**
 * Locate map entry with given [key] in current [ConfigZipper.Map] instance. Return null if no such property was found.
 * */
fun ConfigZipper.propertyByKeyOrNull(key: String): ConfigZipper.Map.Entry? {
  // A receiver that is not a map gives null here instead of throwing.
  val mapValue = this as? ConfigZipper.Map ?: return null
  // With singleOrNull, a duplicated key gives null, just as a missing one does. A key that is not
  // a primitive never matches.
  return mapValue
    .childrenSequence()
    .filterIsInstance<ConfigZipper.Map.Entry>()
    .singleOrNull { property ->
      (property.key as? ConfigZipper.Primitive)?.content == key
    }
}

/**
 * Locate the value of the sibling property with given [key] in the enclosing [ConfigZipper.Map]. Return null if no such property was found.
 * */
fun ConfigZipper.siblingPropertyValue(key: String): ConfigZipper? {
  // From an entry, the enclosing map is its parent. From a key or value node, the map is the
  // grandparent.
  val obj = (if (this is ConfigZipper.Map.Entry) parent else parent?.parent) ?: return null
  return obj[key]
}

/**
 * Locate the value of the sibling property with given [key]. Return null if no such property was found or if it's not
 * a [ConfigZipper.Primitive.isString] value.
 * */
fun ConfigZipper.siblingPropertyString(key: String): String? =
  siblingPropertyValue(key)?.asString()

val ConfigZipper.Map.Entry.key: ConfigZipper
  get() = childAt(0)

val ConfigZipper.Map.Entry.value: ConfigZipper
  get() = childAt(1)

operator fun ConfigZipper.get(key: String): ConfigZipper? {
  return propertyByKeyOrNull(key)?.value
}

fun ConfigZipper.asString(): String? {
  val primitiveValue = this as? ConfigZipper.Primitive ?: return null
  // A primitive whose isString is false gives null even though it has content.
  return primitiveValue.takeIf { it.isString }?.content
}

/**
 * The sequence starts at this node unless excludeSelf is set, and ends at the root.
 */
fun ConfigZipper.ancestors(excludeSelf: Boolean = false): Sequence<ConfigZipper> =
  generateSequence(if (excludeSelf) parent else this) { it.parent }

fun ConfigZipper.modifyChildAt(idx: Int, f: (ConfigZipper) -> ConfigZipper): ConfigZipper =
  replaceChildAt(idx, f(childAt(idx)))

/**
 * This returns the rebuilt parent map, not the receiver. It throws if the key is missing or
 * duplicated.
 */
fun ConfigZipper.Map.replacePropertyValue(key: String, zipper: ConfigZipper): ConfigZipper.Map =
  propertyByKey(key).replaceValue(zipper).parent as ConfigZipper.Map

fun ConfigZipper.Map.modifyPropertyValue(key: String, f: (ConfigZipper) -> ConfigZipper): ConfigZipper.Map =
  propertyByKey(key).modifyValue(f).parent as ConfigZipper.Map

/**
 * Index 1 is the value slot, so the key at index 0 is kept.
 */
fun ConfigZipper.Map.Entry.replaceValue(zipper: ConfigZipper): ConfigZipper.Map.Entry = replaceChildAt(1, zipper) as ConfigZipper.Map.Entry
fun ConfigZipper.Map.Entry.modifyValue(f: (ConfigZipper) -> ConfigZipper): ConfigZipper.Map.Entry = modifyChildAt(1, f) as ConfigZipper.Map.Entry

val ConfigZipper.asMap: ConfigZipper.Map
  get() = this as ConfigZipper.Map

val ConfigZipper.asMapEntry: ConfigZipper.Map.Entry
  get() = this as ConfigZipper.Map.Entry

val ConfigZipper.asArray: ConfigZipper.Array
  get() = this as ConfigZipper.Array

val ConfigZipper.asPrimitive: ConfigZipper.Primitive
  get() = this as ConfigZipper.Primitive
