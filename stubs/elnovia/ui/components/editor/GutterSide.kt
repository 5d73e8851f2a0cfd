// Stand-in for the host UI toolkit's editor component: the side of an editor a gutter is on.
package elnovia.ui.components.editor

enum class GutterSide { Left, Right }
