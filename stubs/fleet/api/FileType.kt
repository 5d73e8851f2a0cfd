// Stand-in for the host platform's kind of a folder-listing entry.
package fleet.api

enum class FileType { Regular, Directory, Symlink }
