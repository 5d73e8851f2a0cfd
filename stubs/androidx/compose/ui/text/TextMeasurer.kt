// Stand-in for the host UI toolkit's fork of compose: what measures and lays out text (nothing is laid out here).
package androidx.compose.ui.text

class TextMeasurer
