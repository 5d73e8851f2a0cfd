// Stand-in for the host's async helpers: a value made when a block starts to use it and released when that block ends.
package fleet.util.async

class Resource<T>(private val make: suspend () -> T, private val free: suspend (T) -> Unit) {
  internal suspend fun acquire(): T = make()

  internal suspend fun release(value: T) = free(value)
}
