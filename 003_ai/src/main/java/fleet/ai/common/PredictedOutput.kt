/*
 * Gives a content string its own compile-time type through an inline value class.
 */
package fleet.ai.common

@JvmInline
value class PredictedOutput(
    val content: String
)
