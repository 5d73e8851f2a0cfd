package fleet.ai.frontend.view

import elnovia.model.Trigger

/** What triggers the redo of the chat input's last edit, answered while the input has the focus. */
internal object RedoActionClosure : Trigger
