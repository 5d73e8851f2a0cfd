// Stand-in for the host UI toolkit's compose runtime: a value handed to a composition local for the content inside.
package androidx.compose.runtime

class ProvidedValue<T>(val local: CompositionLocal<T>, val value: T)
