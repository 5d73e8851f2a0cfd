// Stand-in for the host UI toolkit's fork of compose: how a text's fonts are rasterized (the text stand-in's settings).
package androidx.compose.ui.text

typealias FontRasterizationSettings = fleet.compose.foundation.text.FontRasterizationSettings
