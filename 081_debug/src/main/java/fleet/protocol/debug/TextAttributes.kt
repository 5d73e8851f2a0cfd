/*
 * Defines a serializable, sealed set of text attribute choices: a plain default, a custom
 * color-and-style pair, and fixed named kinds that callers can match exhaustively.
 */
package fleet.protocol.debug

import kotlinx.serialization.Serializable

@Serializable
sealed class TextAttributes {
  @Serializable
  data object Default : TextAttributes()

  /**
   * Both fields fall back to their own Default values, so Custom() equals
   * Custom(TextColor.Default, TextStyle.Default) but is still not equal to the Default object.
   */
  @Serializable
  data class Custom(
    val color: TextColor = TextColor.Default,
    val style: TextStyle = TextStyle.Default,
  ) : TextAttributes()

  /**
   * Inside this class, String means this object rather than kotlin.String; the same shadowing
   * applies to Number, Boolean and Enum.
   */
  @Serializable
  data object String : TextAttributes()

  @Serializable
  data object Keyword : TextAttributes()

  @Serializable
  data object Comment : TextAttributes()

  @Serializable
  data object Number : TextAttributes()

  @Serializable
  data object Boolean : TextAttributes()

  @Serializable
  data object Enum : TextAttributes()
}
