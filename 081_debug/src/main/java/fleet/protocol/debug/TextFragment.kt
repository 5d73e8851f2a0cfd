package fleet.protocol.debug

import kotlinx.serialization.Serializable

/**
 * When attributes is absent from the input, decoding uses TextAttributes.Default.
 */
@Serializable
data class TextFragment(
  val text: String,
  val attributes: TextAttributes = TextAttributes.Default
) {
  /**
   * The fragment as plain text: the attributes only colour it.
   */
  fun transform(): String = text
}
