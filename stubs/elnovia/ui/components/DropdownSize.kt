// Stand-in for the host UI toolkit's components: the sizes of a drop-down list.
package elnovia.ui.components

enum class DropdownSize { DEFAULT, SMALL }
