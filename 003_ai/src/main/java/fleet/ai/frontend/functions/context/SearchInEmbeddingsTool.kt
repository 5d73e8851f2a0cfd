package fleet.ai.frontend.functions.context

/**
 * Caps on matches returned and lines kept per snippet.
 */
private const val MAX_MATCHES = 10
private const val MAX_LINES_PER_SNIPPET = 5
