/*
 * A granularity of text segments, known only by its name string.
 */
package elnovia.windowManagement.api

@JvmInline
value class TextSegmentGranularity(val value: String)
