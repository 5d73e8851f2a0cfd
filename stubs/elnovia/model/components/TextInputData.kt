// Stand-in for the host UI toolkit's model of a text field's content (elnovia.model.components.TextInputData): the same as the components'.
package elnovia.model.components

typealias TextInputData = elnovia.ui.components.TextInputData
