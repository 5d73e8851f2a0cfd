// Stand-in for the host's inlay hints (fleet.frontend.code.daemon.inlayHint): a colour swatch shown in the text.
package fleet.frontend.code.daemon.inlayHint

import androidx.compose.ui.graphics.Color

/** A swatch of [color]; [tooltip], where given, shows on hover. */
data class ColorInlay(val color: Color, val tooltip: String?)
