// Stand-in for the host UI toolkit's fork of compose: the pointer buttons held down, as bits.
package androidx.compose.ui.input.pointer

@JvmInline
value class PointerButtons(val packedValue: Int)

val PointerButtons.areAnyPressed: Boolean get() = packedValue != 0
