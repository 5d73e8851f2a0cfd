// Stand-in for the host's navigation: the id of a kind of view that shows a file.
package fleet.navigation.common.api

data class FileViewTypeId(val id: String)
