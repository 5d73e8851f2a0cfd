// Stand-in for the host UI toolkit's fork of compose: where a placeholder sits against the text's line.
package androidx.compose.ui.text

enum class PlaceholderVerticalAlign { AboveBaseline, Top, Bottom, Center, TextTop, TextBottom, TextCenter }
