// Stand-in for the host UI toolkit's fork of compose: marks a composable that only reads (nothing checks it here).
package androidx.compose.runtime

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER)
annotation class ReadOnlyComposable
