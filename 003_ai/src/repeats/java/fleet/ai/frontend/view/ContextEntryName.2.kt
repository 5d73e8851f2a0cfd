/*
 * A private helper that returns an entry's name as its display text.
 */
package fleet.ai.frontend.view

import fleet.ai.frontend.api.internal.AiContextEntry
import elnovia.ClosureContext

private fun ClosureContext.contextEntryName(entry: AiContextEntry): String {
  return entry.name
}
