// Stand-in for the host UI toolkit's fork of compose: whether a repeated animation starts over or runs back.
package androidx.compose.animation.core

enum class RepeatMode { Restart, Reverse }
