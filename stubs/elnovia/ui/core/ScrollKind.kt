// Stand-in for the host UI toolkit: how far a view scrolls to show a target.
package elnovia.ui.core

enum class ScrollKind { Exact, Minimal }
