package fleet.schema.common.api.internal

import fleet.schema.common.api.ConfigZipper

/**
 * Represents a schema violation in a config file
 *
 * @property zipper points to the violated node
 * @property message a near-human readable description of what is wrong in the file
 * @property isError whether the violation is an error rather than a warning
 */
data class SchemaViolation(val zipper: ConfigZipper, val message: String, val isError: Boolean = true)
