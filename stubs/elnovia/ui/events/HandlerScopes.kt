// Stand-in for the host UI toolkit's events: the scope of a handler that an element's collected action context and an initiator start.
package elnovia.ui.events

import elnovia.ui.core.ActionContextCollector
import elnovia.ui.core.Initiator

fun HandlerScope(collector: ActionContextCollector, initiator: Initiator): HandlerScope = HandlerScope(collector.collectActionContext())
