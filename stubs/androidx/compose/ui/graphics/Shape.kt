// Stand-in for the host UI toolkit's fork of compose: the outline an element is drawn in.
package androidx.compose.ui.graphics

interface Shape
