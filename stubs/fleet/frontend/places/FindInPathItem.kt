// Stand-in for the host's find-in-files: an item of the search's results that is a match in a file.
package fleet.frontend.places

data class FindInPathItem(val match: FindInPathMatch)
