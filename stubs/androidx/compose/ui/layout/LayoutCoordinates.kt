// Stand-in for the host UI toolkit's fork of compose: where an element was laid out.
package androidx.compose.ui.layout

interface LayoutCoordinates
