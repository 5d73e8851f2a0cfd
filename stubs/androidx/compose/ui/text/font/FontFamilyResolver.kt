// Stand-in for the host UI toolkit's fork of compose: what finds the font files of a font family (no fonts are loaded here).
package androidx.compose.ui.text.font

class FontFamilyResolver
