// Stand-in for the host UI toolkit's text: OpenType features a text is set with (not drawn here).
package fleet.compose.foundation.text

enum class FontFeatureTag { tnum, liga, calt }

data class FontFeatures(val tags: Set<FontFeatureTag>)

fun fontFeaturesOf(vararg tags: FontFeatureTag): FontFeatures = FontFeatures(tags.toSet())
