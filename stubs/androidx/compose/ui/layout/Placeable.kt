// Stand-in for the host UI toolkit's fork of compose: a measured child of a layout.
package androidx.compose.ui.layout

class Placeable(val width: Int, val height: Int)
