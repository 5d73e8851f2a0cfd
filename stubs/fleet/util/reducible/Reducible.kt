// Stand-in for the host's utilities: a collection that is gone through once, by reducing it.
package fleet.util.reducible

class Reducible<T>(internal val items: List<T>)

fun <T, R : Any> Reducible<T>.mapNotNull(f: (T) -> R?): Reducible<R> = Reducible(items.mapNotNull(f))

fun <T> Reducible<T>.toList(): List<T> = items
