// Stand-in for the host UI toolkit's actions: the values an action is performed with, newest last under each key.
package elnovia.model

class ActionContext(private val values: Map<UniqueDataKey<*>, List<Any?>> = emptyMap()) {
  /** This context with [value] added under [key]; [source] tells who put it and is not kept. */
  fun <T> put(key: UniqueDataKey<T>, value: T, source: Any? = null): ActionContext =
    ActionContext(values + (key to values[key].orEmpty() + value))

  /** This context with [value] alone under [key]. */
  fun <T> replace(key: UniqueDataKey<T>, value: T): ActionContext = ActionContext(values + (key to listOf(value)))

  @Suppress("UNCHECKED_CAST")
  fun <T> all(key: UniqueDataKey<T>): List<T> = values[key].orEmpty() as List<T>

  fun contains(key: UniqueDataKey<*>): Boolean = key in values

  /** The newest value under [key], or null. */
  operator fun <T> get(key: UniqueDataKey<T>): T? = all(key).lastOrNull()

  /** The newest value under [key]; null for a derived key, as the stand-in derives none. */
  @Suppress("UNCHECKED_CAST")
  operator fun <T> get(key: FocusDataKey<*, T>): T? = (key as? UniqueDataKey<T>)?.let { get(it) }
}
