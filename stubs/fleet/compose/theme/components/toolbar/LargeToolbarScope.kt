// Stand-in for the host UI toolkit's components: what a floating toolbar's items are laid out in, one row.
package fleet.compose.theme.components.toolbar

typealias LargeToolbarScope = androidx.compose.foundation.layout.RowScope
