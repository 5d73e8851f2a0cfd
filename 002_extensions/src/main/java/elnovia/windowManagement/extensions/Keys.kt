/*
 * Keeps one shared registry of keys, keyed by the lowercased identifier. Keys enter it only
 * through key(), while values and valueOf read it, once the keys of [Keys] are defined in it. The
 * classification properties test whether a given classification is in a key's own set and never
 * touch the registry.
 */
package elnovia.windowManagement.extensions

import fleet.util.lowercaseLocaleAgnostic

import elnovia.windowManagement.api.Key

/**
 * All keys known to the window management system, in order of definition.
 */
public fun Key.Companion.values(): Collection<Key> = definedKeys().values

/**
 * Returns the key with the given [identifier], compared case-insensitively.
 *
 * @throws IllegalArgumentException if no key with this identifier is known.
 */
public fun Key.Companion.valueOf(identifier: String): Key {
  // The identifier is normalized the same way as at registration, so "Tab", "TAB" and "tab" all
  // find one entry. Any other string throws.
  return definedKeys()[normalizeIdentifier(identifier)]
         ?: throw IllegalArgumentException("Unknown key identifier: $identifier")
}

/**
 * True if [this] has the modifier classification.
 */
public val Key.isModifierKey: Boolean get() =  Keys.Classifications.Modifier in this.classifications

/**
 * True if [this] has the character classification.
 */
public val Key.isCharacterKey: Boolean get() = Keys.Classifications.Character in this.classifications

/**
 * True if [this] has the letter classification.
 */
public val Key.isLetterKey: Boolean get() = Keys.Classifications.Letter in this.classifications

/**
 * True if [this] has the digit classification.
 */
public val Key.isDigitKey: Boolean get() = Keys.Classifications.Digit in this.classifications

/**
 * True if [this] has the function classification.
 */
public val Key.isFunctionKey: Boolean get() = Keys.Classifications.Function in this.classifications

/**
 * True if [this] has the whitespace classification.
 */
public val Key.isWhitespaceKey: Boolean get() = Keys.Classifications.Whitespace in this.classifications

/**
 * True if [this] has the navigation classification.
 */
public val Key.isNavigationKey: Boolean get() = Keys.Classifications.Navigation in this.classifications

/**
 * True if [this] has the arrow classification.
 */
public val Key.isArrowKey: Boolean get() = Keys.Classifications.Arrow in this.classifications

/**
 * True if [this] has the media classification.
 */
public val Key.isMediaKey: Boolean get() = Keys.Classifications.Media in this.classifications

/**
 * Defines a [Key] and registers it; an identifier may be defined only once (case-insensitive).
 */
internal fun key(identifier: String, classifications: Set<Key.Classification> = emptySet()): Key {
  // The map is keyed by the normalized form, but the Key keeps the spelling it was defined with.
  val normalizedIdentifier = normalizeIdentifier(identifier)
  val key = Key(identifier, classifications)
  // After "Tab" is defined, defining "TAB" throws here, before anything is stored, and the first
  // entry stays in place.
  if (allKeys.containsKey(normalizedIdentifier)) {
    throw IllegalArgumentException("Attempt to redefine key with identifier \"$identifier\" (case-insensitive)")
  }
  allKeys[normalizedIdentifier] = key
  return key
}

/**
 * mutableMapOf keeps insertion order, so values() returns keys in the order their key() calls ran.
 */
private val allKeys = mutableMapOf<String, Key>()

/** The registry, after [Keys] has defined its keys in it. */
private fun definedKeys(): Map<String, Key> = Keys.run { allKeys }

private fun normalizeIdentifier(identifier: String): String {
  // Registration and lookup both use this one function, so they always agree on the form of an
  // identifier.
  return identifier.lowercaseLocaleAgnostic()
}

/**
 * The keys of the keyboard, each defined through key(), and the classifications they belong to.
 */
object Keys {
  object Classifications {
    val Modifier = Key.Classification("Modifier")
    val Character = Key.Classification("Character")
    val Letter = Key.Classification("Letter")
    val Digit = Key.Classification("Digit")
    val Function = Key.Classification("Function")
    val Whitespace = Key.Classification("Whitespace")
    val Navigation = Key.Classification("Navigation")
    val Arrow = Key.Classification("Arrow")
    val Media = Key.Classification("Media")
  }

  val Shift = key("Shift", setOf(Classifications.Modifier))
  val Control = key("Control", setOf(Classifications.Modifier))
  val Alt = key("Alt", setOf(Classifications.Modifier))
  val Meta = key("Meta", setOf(Classifications.Modifier))

  val letters = ('A'..'Z').map { key("$it", setOf(Classifications.Character, Classifications.Letter)) }
  val digits = ('0'..'9').map { key("$it", setOf(Classifications.Character, Classifications.Digit)) }
  val functionKeys = (1..12).map { key("F$it", setOf(Classifications.Function)) }

  val Tab = key("Tab", setOf(Classifications.Whitespace))
  val Enter = key("Enter", setOf(Classifications.Whitespace))
  val Space = key("Space", setOf(Classifications.Character, Classifications.Whitespace))

  val Home = key("Home", setOf(Classifications.Navigation))
  val End = key("End", setOf(Classifications.Navigation))
  val PageUp = key("PageUp", setOf(Classifications.Navigation))
  val PageDown = key("PageDown", setOf(Classifications.Navigation))
  val ArrowUp = key("ArrowUp", setOf(Classifications.Navigation, Classifications.Arrow))
  val ArrowDown = key("ArrowDown", setOf(Classifications.Navigation, Classifications.Arrow))
  val ArrowLeft = key("ArrowLeft", setOf(Classifications.Navigation, Classifications.Arrow))
  val ArrowRight = key("ArrowRight", setOf(Classifications.Navigation, Classifications.Arrow))

  val MediaPlayPause = key("MediaPlayPause", setOf(Classifications.Media))
  val MediaStop = key("MediaStop", setOf(Classifications.Media))
  val MediaTrackNext = key("MediaTrackNext", setOf(Classifications.Media))
  val MediaTrackPrevious = key("MediaTrackPrevious", setOf(Classifications.Media))
}
