// Stand-in for the host UI toolkit: handing a value to everything laid out inside a part of a view.
package elnovia

import androidx.compose.runtime.CompositionLocal

fun <T> ElnoviaContext.provideCurrent(local: CompositionLocal<T>, value: T, content: ElnoviaContext.() -> Unit) = provide(local, value, content)
