// Stands in for the host platform's mode of opening a file for writing.
package fleet.api

enum class OpenMode { New, Create }
