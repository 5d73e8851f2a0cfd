package fleet.workspace.code.navigation

import fleet.api.SourcePosition

/** The position a search starts from, read by each service query. */
internal fun preservedPosition(sourcePosition: SourcePosition): suspend () -> SourcePosition = { sourcePosition }
