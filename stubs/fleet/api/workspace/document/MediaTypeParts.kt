// Stands in for the host platform's media type parts: the main type of "text/java" is "text".
package fleet.api.workspace.document

val MediaType.mainType: String get() = type
