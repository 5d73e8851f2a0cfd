// Stand-in for the host UI toolkit's components: the colours of a button, those its style holds.
package fleet.compose.theme.components

typealias ButtonColors = ButtonStyle.Colors
