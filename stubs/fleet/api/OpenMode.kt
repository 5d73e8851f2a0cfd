// Stands in for the host platform's mode of opening a file for writing: a new file, a new or existing one, an existing one.
package fleet.api

enum class OpenMode { New, Create, Existing }
