/*
 * Holds the start and end offsets of a config zipper.
 */
package fleet.schema.common.api.internal

data class ConfigZipperLocation(val startOffset: Long, val endOffset: Long)
