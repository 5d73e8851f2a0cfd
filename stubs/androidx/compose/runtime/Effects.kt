// Stand-in for the host UI toolkit's compose runtime: effects, provided locals and flows as state, in the view being laid out.
package androidx.compose.runtime

import elnovia.ElnoviaContext
import elnovia.ViewRecorder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** Runs [effect] once for its keys; its clean-up is kept, since a recorded view does not leave. */
fun DisposableEffect(vararg keys: Any?, effect: DisposableEffectScope.() -> DisposableEffectResult) {
  ViewRecorder.current().slot(keys.toList()) { DisposableEffectScope().effect() }
}

/** Lays [content] out with [values] handed to their locals. */
fun CompositionLocalProvider(vararg values: ProvidedValue<*>, content: ElnoviaContext.() -> Unit) {
  fun <T> ElnoviaContext.provideAll(i: Int) {
    if (i == values.size) return content()
    @Suppress("UNCHECKED_CAST")
    val provided = values[i] as ProvidedValue<T>
    provide(provided.local, provided.value) { provideAll<Any?>(i + 1) }
  }
  ViewRecorder.current().provideAll<Any?>(0)
}

/** The flow's current value as state. */
fun <T> StateFlow<T>.noriaCollectAsState(context: ElnoviaContext? = null): State<T> = object : State<T> {
  override val value: T get() = this@noriaCollectAsState.value
}

/** The flow's latest value as state, [initial] until it emits one; collected while the process runs. */
fun <T> Flow<T>.noriaCollectAsState(context: ElnoviaContext?, initial: T): State<T> {
  fun collected(): StateFlow<T> = MutableStateFlow(initial).also { latest ->
    CoroutineScope(Dispatchers.Default).launch { collect { latest.value = it } }
  }
  return (context?.slot(listOf("noriaCollectAsState", this)) { collected() } ?: collected()).noriaCollectAsState(context)
}
