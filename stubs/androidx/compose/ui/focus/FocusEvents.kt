// Stand-in for the host UI toolkit's fork of compose: an element's focus options and the handlers of its focus changes.
package androidx.compose.ui.focus

import androidx.compose.ui.Modifier

fun Modifier.focusProperties(f: FocusProperties.() -> Unit): Modifier = then("focusProperties", FocusProperties().apply(f))

fun Modifier.onFocusChanged(f: (FocusState) -> Unit): Modifier = then("onFocusChanged", f)

/** The same, its handler also given the context the change happens in. */
@JvmName("onFocusChangedInContext")
fun Modifier.onFocusChanged(f: (elnovia.ElnoviaContext, FocusState) -> Unit): Modifier = then("onFocusChanged", f)
