// Stand-in for the host's find-in-files: an item of the search's results that is a match in a file, and how it is shown
// ([presentation]: whether its columns count UTF-8 bytes, to be turned into characters).
package fleet.frontend.places

data class FindInPathItem(val match: FindInPathMatch, val presentation: Presentation = Presentation()) {
  data class Presentation(val requiresOffsetsPatching: Boolean = false)
}
