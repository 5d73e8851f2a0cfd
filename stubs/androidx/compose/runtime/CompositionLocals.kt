// Stand-in for the host UI toolkit's fork of compose: reading a composition local's value where the view is laid out.
package androidx.compose.runtime

fun <T> current(local: CompositionLocal<T>): T = local.current
