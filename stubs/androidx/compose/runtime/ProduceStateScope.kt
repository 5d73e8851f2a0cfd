// Stand-in for the host UI toolkit's compose runtime: where a producer sets the value of the state it produces.
package androidx.compose.runtime

interface ProduceStateScope<T> : MutableState<T>
