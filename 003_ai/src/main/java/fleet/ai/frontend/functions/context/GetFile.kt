/*
 * Declares a private token limit of 10000, visible only inside this file.
 */
package fleet.ai.frontend.functions.context

private const val MAX_TOKENS = 10000
