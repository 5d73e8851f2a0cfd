// Stand-in for the AI code library's patch applier: each patch replaces the first place its piece stands in the text;
// the patches whose piece is not found are given back.
package ai.grazie.code.features.rewrite.patch.applier

import ai.grazie.code.features.rewrite.llm.TextPatches

object FilePatchApplier {
  fun apply(text: String, patches: TextPatches): Pair<String, List<TextPatches.TextPatch>> {
    var result = text
    val unapplied = mutableListOf<TextPatches.TextPatch>()
    for (patch in patches.patches) {
      val at = result.indexOf(patch.search)
      if (at < 0) unapplied += patch else result = result.replaceRange(at, at + patch.search.length, patch.replace)
    }
    return result to unapplied
  }
}
