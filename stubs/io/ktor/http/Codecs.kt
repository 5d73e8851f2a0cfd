// Stand-in for the HTTP client library's URL codecs (io.ktor.http): percent-encoding of path parts, parameters and query components, and decoding.
package io.ktor.http

private const val unreserved = "-._~"
private const val pathAllowed = "-._~!$&'()*+,;=:@/"

private fun String.percentEncode(allowed: String, spaceAsPlus: Boolean = false): String = buildString {
  for (b in this@percentEncode.encodeToByteArray()) {
    val c = (b.toInt() and 0xff).toChar()
    when {
      c.code < 0x80 && (c.isLetterOrDigit() || c in allowed) -> append(c)
      c == ' ' && spaceAsPlus -> append('+')
      else -> append('%').append("%02X".format(b.toInt() and 0xff))
    }
  }
}

/**
 * Keeps '/' unescaped here, unlike Ktor, whose encodeURLPathPart encodes it as %2F.
 */
fun String.encodeURLPathPart(): String = percentEncode(pathAllowed)

fun String.encodeURLPath(): String = percentEncode(pathAllowed)

fun String.encodeURLParameter(spaceToPlus: Boolean = false): String = percentEncode(unreserved, spaceToPlus)

fun String.encodeURLQueryComponent(): String = percentEncode(unreserved)

/** Decodes `%XX` escapes (as UTF-8); a malformed escape throws. */
fun String.decodeURLPart(): String = percentDecode(plusIsSpace = false)

fun String.decodeURLQueryComponent(plusIsSpace: Boolean = true): String = percentDecode(plusIsSpace)

private fun String.percentDecode(plusIsSpace: Boolean): String {
  if ('%' !in this && !(plusIsSpace && '+' in this)) return this
  val out = java.io.ByteArrayOutputStream()
  var i = 0
  while (i < length) {
    val c = this[i]
    when {
      c == '%' -> {
        require(i + 2 <= lastIndex) { "Incomplete escape at $i in '$this'" }
        out.write(substring(i + 1, i + 3).toInt(16))
        i += 3
      }
      c == '+' && plusIsSpace -> { out.write(' '.code); i++ }
      else -> { out.write(c.toString().encodeToByteArray()); i++ }
    }
  }
  return out.toByteArray().decodeToString()
}
