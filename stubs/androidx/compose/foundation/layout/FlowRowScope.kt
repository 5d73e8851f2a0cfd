// Stand-in for the host UI toolkit's fork of compose: what a flow row's content lays out in.
package androidx.compose.foundation.layout

interface FlowRowScope : RowScope
