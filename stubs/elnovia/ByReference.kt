// Stand-in for the host UI toolkit's runtime: a value that a view compares by identity, not by equality.
package elnovia

class ByReference<T>(val x: T)

fun <T> byReference(x: T): ByReference<T> = ByReference(x)
