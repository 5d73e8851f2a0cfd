// Stand-in for the host UI toolkit's fork of compose: the mark of layouts that may still change.
package androidx.compose.foundation.layout

@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalLayoutApi
