// Stand-in for the host's utilities: building enum sets.
package fleet.util

import java.util.EnumSet

inline fun <reified E : Enum<E>> enumSetOf(vararg elements: E): EnumSet<E> =
  EnumSet.noneOf(E::class.java).apply { addAll(elements) }

inline fun <reified E : Enum<E>> enumSetOfNone(): EnumSet<E> = EnumSet.noneOf(E::class.java)
