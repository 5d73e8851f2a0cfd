/*
 * Produces git diff text and sets of recently changed files for the AI frontend by running git
 * commands through withGit against repository entities. The three diff overloads only build
 * argument lists and pass them to the private git helper, which runs the command in the repository
 * worktree and returns its stdout. The remaining helpers walk over all repositories, or over a
 * workspace root's repositories, and collect per-repository diff output or file addresses.
 */
package fleet.ai.frontend.vcs.providers

import ai.grazie.code.vcs.model.GitCommit
import ai.grazie.code.vcs.model.GitCommitMeta
import ai.grazie.code.vcs.model.GitDiffProvider
import ai.grazie.code.vcs.model.GitRef
import ai.grazie.code.vcs.model.GitUser
import ai.grazie.utils.mpp.time.Timestamp
import fleet.api.FileAddress
import fleet.api.exists
import fleet.api.resolveChild
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.topology.Filesystem
import fleet.git.frontend.RepositoryEntity
import fleet.git.frontend.log
import fleet.git.frontend.repositories
import fleet.git.frontend.withGit
import fleet.git.frontend.worktree
import fleet.git.protocol.VcsCommit
import fleet.git.protocol.VcsGraphQuery
import fleet.kernel.withEntities
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.toList

object FleetGitDiffProvider : GitDiffProvider<RepositoryEntity, String> {
    override suspend fun diff(
        ref: GitRef<RepositoryEntity>,
        paths: List<String>,
        ignoreWhitespace: Boolean
    ): String {
        val hash = ref.commit.hash
        // Passing the same hash at both ends works because the range overload adds "~" to the
        // first end, so the result is the diff between the commit's parent and the commit itself.
        return diff(ref.repositoryRoot, hash to hash, paths, ignoreWhitespace)
    }

    override suspend fun diff(
        repositoryRoot: RepositoryEntity,
        range: Pair<String, String>,
        paths: List<String>,
        ignoreWhitespace: Boolean
    ): String {
        val arguments: MutableList<String> = mutableListOf()
        arguments += "--minimal"
        if (ignoreWhitespace) {
            arguments += "--ignore-all-space"
        }
        // For example, range ("a1", "b2") becomes "a1~..b2", so the first commit's own changes are
        // part of the diff.
        arguments += "${range.first}~..${range.second}"
        if (paths.isNotEmpty()) {
            // The "--" separator makes git read the remaining arguments as paths, never as
            // revisions; with no paths the whole tree is diffed.
            arguments += "--"
            arguments += paths
        }
        return git("diff", arguments, repositoryRoot)
    }

    override suspend fun diff(
        repositoryRoot: RepositoryEntity,
        paths: List<String>,
        ignoreWhitespace: Boolean,
        onlyCached: Boolean
    ): String {
        val arguments: MutableList<String> = mutableListOf()
        arguments += "--minimal"
        if (ignoreWhitespace) {
            arguments += "--ignore-all-space"
        }
        // Without "--cached" git compares the working tree to the index; with it, git compares the
        // index to HEAD.
        if (onlyCached) {
            arguments += "--cached"
        }
        if (paths.isNotEmpty()) {
            arguments += "--"
            arguments += paths
        }
        return git("diff", arguments, repositoryRoot)
    }

    suspend fun uncommitedChanges(): String {
        // Each repository's block starts with its joined worktree path and a colon, and blocks are
        // separated by blank lines; a repository with no changes still gets its header line.
        return RepositoryEntity.all()
            .map { repository -> repository to withGit(repository, "Ai Chat") { exec("diff", emptyList(), repository.worktree).outputLines().joinToString("\n") } }
            .joinToString("") { (repository, diff) -> "${repository.worktree.path.joinToString()}:\n$diff\n\n" }
    }

    /**
     * Repositories for which getFilesFromLastCommits returns null add nothing to the union.
     */
    suspend fun getUserLastChangedFiles(root: SharedWorkspaceRootEntity, commitCount: Int): Set<FileAddress> = root.repositories.fold(hashSetOf()) { acc, repository ->
        acc.apply { addAll(getFilesFromLastCommits(repository, commitCount) ?: emptySet()) }
    }

    suspend fun getFilesFromLastCommits(repo: RepositoryEntity, commitsCount: Int): Set<FileAddress>? {
        // Returns null when the repository has no git user or its worktree host has no filesystem.
        val user = repo.gitUser ?: return null
        val fileSystem = Filesystem.lookup(repo.worktree.hostId) ?: return null

        return withGit(repo, "Ai Chat") {
            // The log is limited to commits by this user from HEAD, at most commitsCount of them;
            // "show --name-only" with an empty format prints only the changed paths of each one.
            val filePathsFromCommit = log(
                repo,
                VcsGraphQuery(0, repo.head.asRef(), null, null, listOfNotNull(user), null),
                commitsCount
            ).map { commit -> exec("show", listOf("--name-only", "--pretty=format:\"\"", commit.commit.oid.oid), repo.worktree).outputLines() }
                .toList()
                .flatten()

            val files = hashSetOf<FileAddress>()
            // Blank lines are dropped, and paths that no longer exist in the worktree, such as
            // deleted files, are skipped.
            filePathsFromCommit.filter(String::isNotBlank)
                .map { repo.worktree.resolveChild(it) }
                .forEach { file ->
                    if (fileSystem.exists(file.path)) {
                        files += file
                    }
                }
            files
        }
    }

    suspend fun commitDiff(commit: VcsCommit): List<Pair<RepositoryEntity, String>> {
        // The same commit is tried in every repository, and repositories whose diff is null are
        // left out.
        return RepositoryEntity.all().mapNotNull { repository ->
            val commitRef = GitCommit(
                hash = commit.oid.oid,
                meta = GitCommitMeta(
                    commit.meta.subject,
                    commit.meta.body,
                    GitUser(commit.meta.author.name, commit.meta.author.email),
                    Timestamp(1000 * commit.meta.authorTimestampSec)
                )
            )
            val ref = GitRef(commit = commitRef, repositoryRoot = repository)
            diff(ref = ref)?.let { repository to it }
        }
    }

    private suspend fun git(command: String, arguments: List<String>, repositoryRoot: RepositoryEntity): String {
        // Only stdout is returned, so whatever git writes to stderr is not part of the result.
        return withEntities(repositoryRoot) {
            withGit(repositoryRoot) {
                exec(command, arguments, repositoryRoot.worktree).stdout
            }
        }
    }
}
