// Stand-in for the host UI toolkit's fork of compose: what an animated-visibility content lays out in (the stand-in's view context).
package androidx.compose.animation

typealias AnimatedVisibilityScope = elnovia.ElnoviaContext
