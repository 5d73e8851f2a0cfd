// Stand-in for the AI code library's patches of a text: each replaces one piece ([search]) by another ([replace]).
package ai.grazie.code.features.rewrite.llm

data class TextPatches(val patches: List<TextPatch>) {
  data class TextPatch(val search: String, val replace: String)
}
