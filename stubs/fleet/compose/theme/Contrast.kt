// Stand-in for the host UI toolkit's theme: the contrast that secondary texts are drawn at (the stand-in's theme: full).
package fleet.compose.theme

val contrast: Float = 1f
