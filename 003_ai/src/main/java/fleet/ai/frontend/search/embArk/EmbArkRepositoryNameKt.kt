/*
 * Derives candidate EmbArk repository names from a git remote and reads the name stored in an
 * index snapshot. The discovery worker keeps the candidates that match snapshot names.
 */
@file:JvmName("EmbArkRepositoryNameKt")

package fleet.ai.frontend.search.embArk

import ai.grazie.code.indexing.model.snapshot.Snapshot
import fleet.git.frontend.GitRemote

private val knownAliases = mapOf<String, List<String>>(
    "ultimate" to listOf("intellij"),
)

val Snapshot.embArkRepositoryName: EmbArkRepositoryName
    get() = EmbArkRepositoryName(repo)

// Known alias keys whose alias list contains this name
private fun EmbArkRepositoryName.possibleAliases(): List<EmbArkRepositoryName> {
    return knownAliases
        .filterValues { it.contains(name) }
        .keys
        .map { EmbArkRepositoryName(it) }
}

/**
 * Splits the URL, without its .git suffix, on slashes. For example, a URL ending in
 * org/intellij.git yields org/intellij, intellij, then ultimate, whose alias list contains
 * intellij.
 */
fun GitRemote.getPossibleEmbArkRepositoryNames(): List<EmbArkRepositoryName> {
    return listOf(this).flatMap { remote ->
        val urlParts = remote.url.removeSuffix(".git").split("/")
        listOfNotNull(
            urlParts.takeLast(2).takeIf { it.size == 2 }?.joinToString("/"),
            urlParts.lastOrNull(),
        ).map { EmbArkRepositoryName(it) }
    }.flatMap { name ->
        listOf(name) + name.possibleAliases()
    }
}
