// Stand-in for the host UI toolkit's fork of compose: text sizes from numbers.
package androidx.compose.ui.unit

val Int.sp: TextUnit get() = TextUnit(toFloat())

val Float.sp: TextUnit get() = TextUnit(this)

val Double.sp: TextUnit get() = TextUnit(toFloat())

/** A size relative to the font's size (kept as the number alone). */
val Float.em: TextUnit get() = TextUnit(this)
