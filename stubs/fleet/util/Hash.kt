// Stand-in for the host's hash helper (fleet.util.hash).
package fleet.util

fun hash(vararg values: Any?): Int = values.contentHashCode()
