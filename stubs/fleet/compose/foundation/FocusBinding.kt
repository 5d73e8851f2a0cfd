// Stand-in for the host UI toolkit's focus handling: which element of a group holds the focus, read and changed through the binding.
package fleet.compose.foundation

class FocusBinding<T>(val focus: () -> T, val changeFocus: (T) -> Unit)
