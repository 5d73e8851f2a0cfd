// Stand-in for the host's serializable regex (fleet.util.serialization.SerializableRegex): a pattern and its options, compiled.
package fleet.util.serialization

class SerializableRegex(val pattern: String, val option: RegexOption) {
  val regex: Regex = Regex(pattern, option)
}
