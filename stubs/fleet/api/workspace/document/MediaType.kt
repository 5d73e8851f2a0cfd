// Stands in for the host platform's media type of a document, such as text/java.
package fleet.api.workspace.document

import kotlinx.serialization.Serializable

@Serializable
data class MediaType(val type: String, val subType: String) {
  /** The part before the slash: "text" of "text/java". */
  val mainType: String get() = type

  /** The media type whose syntax the documents of this one use: the stand-in has no derived types, so this one. */
  val syntaxMediaType: MediaType get() = this

  /** As it is shown: "text/java". */
  fun presentation(): String = "$type/$subType"
}
