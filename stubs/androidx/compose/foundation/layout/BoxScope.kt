// Stand-in for the host UI toolkit's fork of compose: what a box's content lays out in.
package androidx.compose.foundation.layout

import elnovia.ElnoviaContext

interface BoxScope : ElnoviaContext
