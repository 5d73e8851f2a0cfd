package fleet.plugins.textmate.frontend

/** A brace of a TextMate language: [symbol], paired with [pairedSymbol]; [isRight] where it closes the pair. */
internal data class TMBraceAspect(val isRight: Boolean, val symbol: String, val pairedSymbol: String)
