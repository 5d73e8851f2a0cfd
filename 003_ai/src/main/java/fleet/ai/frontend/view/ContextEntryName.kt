/*
 * Gives a context entry's name as its label; the receiver is unused.
 */
package fleet.ai.frontend.view

import fleet.ai.frontend.api.internal.AiContextEntry
import elnovia.ClosureContext

internal fun ClosureContext.listModelName(item: AiContextEntry) =
    item.name
