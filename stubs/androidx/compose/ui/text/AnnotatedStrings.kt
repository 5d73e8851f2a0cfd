// Stand-in for the host UI toolkit's fork of compose: building an annotated text, piece by piece.
package androidx.compose.ui.text

fun buildAnnotatedString(build: AnnotatedString.Builder.() -> Unit): AnnotatedString = AnnotatedString.Builder().apply(build).toAnnotatedString()
