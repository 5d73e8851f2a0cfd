// Stand-in for the host UI toolkit's components: the rounded style of a button in a toolbar.
package fleet.compose.theme.components

import elnovia.ElnoviaContext

fun ElnoviaContext.pillButtonStyle(): ButtonStyle = ButtonStyle()
