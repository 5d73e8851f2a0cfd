// Stand-in for the host UI toolkit's components: where a text too long for its space is cut.
package fleet.compose.theme.components

enum class Trim { Start, Middle, End }
