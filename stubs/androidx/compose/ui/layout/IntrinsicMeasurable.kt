// Stand-in for the host UI toolkit's fork of compose: a child whose natural size can be asked before it is measured.
package androidx.compose.ui.layout

interface IntrinsicMeasurable {
  fun minIntrinsicHeight(width: Int): Int
  fun maxIntrinsicHeight(width: Int): Int
}
