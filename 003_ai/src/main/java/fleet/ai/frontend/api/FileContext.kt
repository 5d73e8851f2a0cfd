/*
 * Pairs a file address with the context content gathered for it.
 */
package fleet.ai.frontend.api

import fleet.api.FileAddress

data class FileContext(
  val address: FileAddress,
  val content: FileContextContent,
)
