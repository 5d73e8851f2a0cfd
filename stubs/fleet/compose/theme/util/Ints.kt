// Stand-in for the host UI toolkit's utilities: arithmetic on pixel sizes.
package fleet.compose.theme.util

/** Half of the value, rounded down. */
fun Int.middle(): Int = this / 2
