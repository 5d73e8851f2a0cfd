// Stand-in for the host's kernel: the value of a shared change that the clients replay; with the one store here, it
// stands as soon as the change is made.
package fleet.kernel

class ReplayingValue<T>(private val value: T) {
  suspend fun await(): T = value
}
