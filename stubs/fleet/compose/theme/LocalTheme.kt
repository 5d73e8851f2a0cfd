// Stand-in for the host UI toolkit's theme: the theme a view is laid out with.
package fleet.compose.theme

import androidx.compose.runtime.CompositionLocal

val localTheme: CompositionLocal<Theme> = CompositionLocal { Theme() }

val LocalTheme: CompositionLocal<Theme>
  @JvmName("getLocalThemeAlias") get() = localTheme
