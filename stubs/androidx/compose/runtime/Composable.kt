// Stand-in for the host UI toolkit's compose runtime: marks a function that lays out part of a view.
package androidx.compose.runtime

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.TYPE, AnnotationTarget.PROPERTY_GETTER)
annotation class Composable
