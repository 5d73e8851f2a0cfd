// Stand-in for the host UI toolkit's theme: whether a theme is light or dark.
package fleet.compose.theme.keys

enum class ThemeKind { Light, Dark }
