// Stand-in for the host UI toolkit's runtime: entering and leaving a keyed scope of the state (its slots are kept under the scopes entered).
package elnovia.impl

import elnovia.ElnoviaState

fun ElnoviaState.enterScope(key: Any?) = enterScope(key)

fun ElnoviaState.exitScope() = exitScope()
