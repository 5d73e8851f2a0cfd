// Stand-in for the host UI toolkit's fork of compose: the font family resolver a view's text is set with.
package androidx.compose.ui.platform

import androidx.compose.runtime.CompositionLocal
import androidx.compose.ui.text.font.FontFamilyResolver

val LocalFontFamilyResolver: CompositionLocal<FontFamilyResolver> = CompositionLocal { FontFamilyResolver() }
