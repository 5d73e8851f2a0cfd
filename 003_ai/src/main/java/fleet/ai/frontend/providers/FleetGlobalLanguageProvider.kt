/*
 * Answers language queries for host-qualified addresses by dropping the host and passing the bare
 * path to FleetLocalLanguageProvider.
 */
package fleet.ai.frontend.providers

import ai.grazie.code.files.model.Language
import ai.grazie.code.files.model.LanguageProvider
import fleet.api.FileAddress

object FleetGlobalLanguageProvider : LanguageProvider<FileAddress> {
    override suspend fun language(path: FileAddress): Language? = FleetLocalLanguageProvider.language(path.path)
}
