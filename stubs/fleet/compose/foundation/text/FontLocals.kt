// Stand-in for the host UI toolkit's text: the fonts a view's text is set in, and how they are rasterized (nothing is drawn here).
package fleet.compose.foundation.text

import androidx.compose.runtime.CompositionLocal

class FontResources

data class FontRasterizationSettings(val subpixel: Boolean = false)

val localFontResources: CompositionLocal<FontResources> = CompositionLocal { FontResources() }

val localFontRasterizationSettings: CompositionLocal<FontRasterizationSettings> = CompositionLocal { FontRasterizationSettings() }

/** The same locals under the names the views use. */
@get:JvmName("getLocalFontResourcesAlias")
val LocalFontResources: CompositionLocal<FontResources> get() = localFontResources

@get:JvmName("getLocalFontRasterizationSettingsAlias")
val LocalFontRasterizationSettings: CompositionLocal<FontRasterizationSettings> get() = localFontRasterizationSettings
