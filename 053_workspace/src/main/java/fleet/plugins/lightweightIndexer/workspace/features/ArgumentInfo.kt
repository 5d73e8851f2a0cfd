package fleet.plugins.lightweightIndexer.workspace.features

/**
 * Data structure describing one argument of a call.
 */
data class ArgumentInfo(
    /** The identifiers in the argument, joined by single spaces. */
    val identifiers: String,
    /** The name the argument is passed by, or "" for a positional argument. */
    val name: String,
)
