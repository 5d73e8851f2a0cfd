// Stand-in for the host UI toolkit's fork of compose: how a link looks, at rest and hovered (not drawn).
package androidx.compose.ui.text

data class TextLinkStyles(val style: SpanStyle? = null, val hoveredStyle: SpanStyle? = null)
