// Stand-in for the host UI toolkit's events: a handler whose work suspends (the stand-in has no UI loop: the work runs to its end in the click).
package elnovia.ui.events

import kotlinx.coroutines.runBlocking

fun suspendingHandler(block: suspend HandlerScope.() -> Unit): HandlerScope.() -> Unit = { runBlocking { block() } }
