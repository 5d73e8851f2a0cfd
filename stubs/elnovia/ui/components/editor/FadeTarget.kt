// Stand-in for the host UI toolkit's editor component: what a text layer's fade at the line end applies to.
package elnovia.ui.components.editor

enum class FadeTarget { TEXT }
