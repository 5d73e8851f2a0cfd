// Stand-in for the host UI toolkit's fork of compose: whether a layout runs left to right or right to left.
package androidx.compose.ui.unit

enum class LayoutDirection { Ltr, Rtl }
