/*
 * Reads LLM extraction answers from a map keyed by request name. parseProperty finds the first
 * line starting with key=, strips single quotes from both ends and splits the rest on |.
 */
@file:JvmName("WorkspaceInfoExtractionKt")

package fleet.ai.frontend.api.workspace

/**
 * Takes the first split part, so name='Foo|Bar' gives "Foo"; a missing entry or line gives
 * emptyValue.
 */
fun Map<String, String>.getSingle(
  extraction: LlmExtractionRequest,
  property: String? = null,
  emptyValue: String = "",
): String = this[extraction.name]?.parseProperty(property ?: extraction.name)?.firstOrNull() ?: emptyValue

fun Map<String, String>.getMultiple(
  extraction: LlmExtractionRequest,
  emptyValue: Set<String> = emptySet(),
): Set<String> = this[extraction.name]?.parseProperty(extraction.name) ?: emptyValue

/**
 * A present but empty value such as key='' yields a set holding one empty string, not an empty
 * set.
 */
fun String.parseProperty(key: String): Set<String> = lines().firstOrNull { it.startsWith("$key=") }
  ?.substringAfter("$key=")
  ?.trim('\'')
  ?.split('|')
  ?.toSet()
  ?: emptySet()
