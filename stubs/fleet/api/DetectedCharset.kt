// Stand-in for the host platform's charset found in a file: binary, a text charset, or not known.
package fleet.api

sealed interface DetectedCharset {
  data object Binary : DetectedCharset

  data class Charset(val name: String) : DetectedCharset

  data class Unknown(val reason: String) : DetectedCharset
}
