// Stand-in for the host's frontend: an element whose tooltip shows a file's path (recorded, not drawn).
package fleet.frontend.ui

import elnovia.ElnoviaContext
import fleet.api.FileAddress

fun ElnoviaContext.withPathTooltip(fileAddress: FileAddress, content: ElnoviaContext.() -> Unit) = content()
