/*
 * Uses an entry's name as its label, ignoring the closure context.
 */
package fleet.zip.frontend

import elnovia.ClosureContext

internal val ZipEntryName = { _: ClosureContext, item: ZipEntryData ->
  item.name
}
