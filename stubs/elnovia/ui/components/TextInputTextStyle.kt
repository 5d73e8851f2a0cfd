// Stand-in for the host UI toolkit's components: the text styles of a text field.
package elnovia.ui.components

enum class TextInputTextStyle { Default, DefaultMultiline }
