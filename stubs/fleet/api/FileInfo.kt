// Stand-in for the host platform's file information: the entry of a folder listing under its other name.
package fleet.api

typealias FileInfo = FileEntry

/** Whether [file] is a folder. */
fun isDirectory(file: FileInfo): Boolean = file.isDirectory
