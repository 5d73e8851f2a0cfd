// Stand-in for the host's run API: a typed key of a task's run context.
package fleet.common.run.api.v2

class RunContextKey<T>(val name: String) {
  override fun toString(): String = name
}
