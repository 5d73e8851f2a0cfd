// Stand-in for the host's goto panel: a search service the panel asks with a query and the user's token for it.
package fleet.frontend.ui.gotoPanel

interface SearchApi {
  suspend fun search(query: String, token: String): SearchResult

  /** The token to search with; throws [SpaceAuthenticationException] where the user can't get one. */
  suspend fun getToken(): String
}
