// Stand-in for the host's frontend layout: the action that closes the dialog it is performed in.
package fleet.frontend.ui.layout

import elnovia.model.ActionId

val closeDialogAction: ActionId = ActionId("dialog/close")
