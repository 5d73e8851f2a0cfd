// Stand-in for the host's run API: the values a task's run context holds, by typed key.
package fleet.common.run.api.v2

class TaskContext(private val values: Map<RunContextKey<*>, Any?>) {
  @Suppress("UNCHECKED_CAST")
  operator fun <T> get(key: RunContextKey<T>): T? = values[key] as T?
}
