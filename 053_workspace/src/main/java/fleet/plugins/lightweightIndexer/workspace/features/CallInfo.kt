package fleet.plugins.lightweightIndexer.workspace.features

/**
 * Data structure describing a method or function call.
 */
data class CallInfo(
    /** Name of the invoked function. */
    val functionName: String,
    /** List of arguments. */
    val arguments: List<ArgumentInfo>,
    /** Identifier of the object the function is called on. */
    val objectIdentifier: String
)
