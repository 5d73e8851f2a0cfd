package fleet.plugins.lightweightIndexer.workspace.features

/**
 * Data structure describing one parameter of a declaration.
 */
data class ParameterInfo(
    val name: String,
    val typeAnnotation: String?,
    /** The text of the default value, or null when there is none. */
    val defaultValueText: String?,
    val isVararg: Boolean,
)
