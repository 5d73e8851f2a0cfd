// Stands in for the host platform's mode of unpacking an archive.
package fleet.api

enum class ExtractionMode { NoCheck }
