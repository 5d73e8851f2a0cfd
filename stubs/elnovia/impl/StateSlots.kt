// Stand-in for the host UI toolkit's lowered views: reading and keeping the value at a view's next slot.
package elnovia.impl

import elnovia.ElnoviaState

fun ElnoviaState.loadAny(): Any? = loadAny()

fun ElnoviaState.storeAny(value: Any?) = storeAny(value)
