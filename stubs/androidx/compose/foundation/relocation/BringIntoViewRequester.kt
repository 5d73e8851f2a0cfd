// Stand-in for the host UI toolkit's fork of compose: asks the scrolled containers around an element to show it.
package androidx.compose.foundation.relocation

class BringIntoViewRequester
