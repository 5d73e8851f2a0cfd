// Stand-in for the host UI toolkit's actions: the values an action is performed with, newest last under each key.
package elnovia.model

class ActionContext(private val values: Map<UniqueDataKey<*>, List<Any?>> = emptyMap()) {
  /** This context with [value] added under [key]; [source] tells who put it and is not kept. */
  fun <T> put(key: UniqueDataKey<T>, value: T, source: Any? = null): ActionContext =
    ActionContext(values + (key to values[key].orEmpty() + value))

  @Suppress("UNCHECKED_CAST")
  fun <T> all(key: UniqueDataKey<T>): List<T> = values[key].orEmpty() as List<T>

  fun contains(key: UniqueDataKey<*>): Boolean = key in values

  /** The newest value under [key], or null. */
  operator fun <T> get(key: UniqueDataKey<T>): T? = all(key).lastOrNull()
}
