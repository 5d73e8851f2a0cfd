// Stand-in for the host UI toolkit's compose runtime: a part of a view kept apart by its keys (a recorded view is laid out once, so it just runs).
package androidx.compose.runtime

@Suppress("UNUSED_PARAMETER")
inline fun <T> key(vararg keys: Any?, block: () -> T): T = block()
