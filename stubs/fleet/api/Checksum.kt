// Stands in for the host platform's checksum that a download is checked against.
package fleet.api

sealed interface Checksum {
  /** The download is taken as it comes. */
  data object NotValidated : Checksum
}
