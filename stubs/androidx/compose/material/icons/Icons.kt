// Stand-in for the host UI toolkit's fork of compose: the set of stock icons.
package androidx.compose.material.icons

object Icons {
  object Default
}
