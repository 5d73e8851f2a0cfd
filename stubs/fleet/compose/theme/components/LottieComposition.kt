// Stand-in for the host UI toolkit's animations: an animation by its name (no animation file is read here).
package fleet.compose.theme.components

data class LottieComposition(val name: String)
