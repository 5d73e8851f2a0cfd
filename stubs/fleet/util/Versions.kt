// Stand-in for the host's version helpers: comparing version numbers such as "17.0.2".
package fleet.util

import kotlin.math.sign

/**
 * Compares [v1] and [v2] part by part (split at '.', '-' and '_'): numbers as numbers, other parts as text;
 * a version that is a prefix of the other is lower, and null is lowest.
 */
fun compareVersionNumbers(v1: String?, v2: String?): Int {
  if (v1 == null || v2 == null) return compareValues(v1, v2)
  val parts1 = v1.split('.', '-', '_')
  val parts2 = v2.split('.', '-', '_')
  for (i in 0 until maxOf(parts1.size, parts2.size)) {
    val a = parts1.getOrNull(i) ?: return -1
    val b = parts2.getOrNull(i) ?: return 1
    val numbers = a.isNotEmpty() && b.isNotEmpty() && a.all(Char::isDigit) && b.all(Char::isDigit)
    val c = if (numbers) a.toBigInteger().compareTo(b.toBigInteger()) else a.compareTo(b)
    if (c != 0) return c.sign
  }
  return 0
}
