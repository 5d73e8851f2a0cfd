// Stand-in for the host UI toolkit's fork of compose: a modifier made while the element is laid out, by [factory].
package androidx.compose.ui

fun Modifier.noriaComposed(factory: Modifier.() -> Modifier): Modifier = factory()
