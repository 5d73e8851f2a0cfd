/*
 * Uses an entry's name as its text, ignoring the closure context.
 */
package fleet.zip.frontend

import elnovia.ClosureContext

internal val ZipEntryNameText = { _: ClosureContext, item: ZipEntryData ->
  item.name
}
