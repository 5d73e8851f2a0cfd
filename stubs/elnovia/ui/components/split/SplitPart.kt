// Stand-in for the host UI toolkit's split view: one of its two parts.
package elnovia.ui.components.split

enum class SplitPart { FIRST, SECOND }
