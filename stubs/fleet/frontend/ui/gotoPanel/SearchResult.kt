// Stand-in for the host's goto panel: what a search service found for a query, below a root folder.
package fleet.frontend.ui.gotoPanel

data class SearchResult(val query: String, val items: List<SearchResultItem>, val rootPath: String) {
  companion object {
    fun empty(): SearchResult = SearchResult("", emptyList(), "")
  }
}
