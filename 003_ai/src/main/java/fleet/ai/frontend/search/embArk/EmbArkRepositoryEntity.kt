/*
 * Keeps EmbArk repository names in the database, filled in from the Grazie indexing service. Two
 * workers run. One deletes any EmbArkRepositoryEntity that no discovery entity references. The
 * other, for each git repository, builds candidate names from the repository's remotes, asks the
 * service which candidates have code-block snapshots, and writes the matches into that
 * repository's discovery entity. The extension properties read these results: whether they are
 * fresh, the names for a repository, and the repositories for a name. Discovery starts once a
 * Grazie configuration exists, then loops forever, retrying failures and re-running a day after
 * each success.
 */
package fleet.ai.frontend.search.embArk

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import ai.grazie.code.indexing.model.IndexScope
import ai.grazie.utils.mpp.time.Duration
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.ai.frontend.api.valueOrNull
import fleet.git.frontend.RepositoryEntity
import fleet.git.frontend.repositories
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.predicateQuery
import fleet.kernel.rete.queryMany
import fleet.kernel.rete.queryNotNull
import fleet.util.async.catching
import fleet.util.logging.KLoggers
import kotlinx.coroutines.delay

/**
 * There is one entity per distinct name. Because Name is indexed UNIQUE, entity(Name, x) finds it,
 * and the worker reuses an existing entity before creating a new one.
 */
data class EmbArkRepositoryEntity(override val eid: EID) : Entity {
    val name: EmbArkRepositoryName by Name

    companion object : EntityType<EmbArkRepositoryEntity>(EmbArkRepositoryEntity::class, ::EmbArkRepositoryEntity) {
        val Name = requiredValue("name", EmbArkRepositoryName.serializer(), Indexing.UNIQUE)
    }
}

private val logger by lazy { KLoggers.logger(EmbArkRepositoryEntity::class) }

/**
 * True only if a discovery entity exists and its last success was less than REDISCOVERY_DELAY (one
 * day) ago. A success 25 hours ago gives false. A newly created entity holds time 0, so this stays
 * false until the first success.
 */
val RepositoryEntity.embArkDiscoveryResultsReady: Boolean
  get() {
    val discoveredRepositoryEntity = entity(EmbArkRepositoryDiscoveryEntity.GitRepository, this)
    return discoveredRepositoryEntity != null &&
           System.currentTimeMillis() - discoveredRepositoryEntity.lastDiscoveryTimeMillis < REDISCOVERY_DELAY.millis
  }

/**
 * Returns an empty list both before any discovery and when nothing matched.
 * embArkDiscoveryResultsReady tells those cases apart.
 */
val RepositoryEntity.embArkRepositoryNames: List<EmbArkRepositoryName>
  get() {
    val discoveredRepositoryEntity = entity(EmbArkRepositoryDiscoveryEntity.GitRepository, this)
    return discoveredRepositoryEntity?.discoveredRepositories?.map { it.name } ?: emptyList()
  }

/**
 * Reverse lookup. It finds the entity by its unique name, then every discovery entity whose
 * DiscoveredRepositories contains it, and maps each to its git repository. One name can therefore
 * yield several git repositories.
 */
val EmbArkRepositoryName.gitRepositories: List<RepositoryEntity>
  get() = entity(EmbArkRepositoryEntity.Name, this)?.let { repo ->
    entities(EmbArkRepositoryDiscoveryEntity.DiscoveredRepositories, repo).map { embArkRepositoryDiscoveryEntity ->
      embArkRepositoryDiscoveryEntity.gitRepository
    }
  } ?: emptyList()

private const val DISCOVERY_RETRY_LIMIT = 5
private val DISCOVERY_RETRY_DELAY = Duration.seconds(5)
private val DISCOVERY_RETRY_BURNOUT_DELAY = Duration.hours(1)
private val REDISCOVERY_DELAY = Duration.days(1)

/**
 * Registers both workers. Stale EmbArkRepositoryEntity rows that the discovery worker unlinks in
 * step 3 are removed by the first worker.
 */
fun ContributionScope.registerEmbArkIndexedRepositoryDiscoveryWorker() {
  // the following worker collects unreferenced embark repository names and removes them from the DB
  worker("retraction of unreferenced EmbArkRepositoryEntity") {
    // The predicate is re-evaluated as references change. An entity dropped from its last
    // discovery set is deleted as soon as that set no longer holds it.
    launchOnEach(each(EmbArkRepositoryEntity)) { embArkRepository ->
      collect(predicateQuery { entities(EmbArkRepositoryDiscoveryEntity.DiscoveredRepositories, embArkRepository).isEmpty() }) {
        change { embArkRepository.delete() }
      }
    }
  }
  worker("discovery of EmbArkRepositoryEntity") {
    launchOnEach(queryMany {
      repositories()
    }) { repository ->
      val discoveryEntity = change {
        entity(EmbArkRepositoryDiscoveryEntity.GitRepository, repository) ?: new(EmbArkRepositoryDiscoveryEntity) {
          this[EmbArkRepositoryDiscoveryEntity.GitRepository] = repository
          this[EmbArkRepositoryDiscoveryEntity.LastDiscoveryTimeMillis] = 0L
        }
      }
      // The loop below starts once a Grazie cloud configuration for EmbArk is available and uses
      // that configuration for every attempt.
      collect(queryNotNull { obtainGrazieCloudConfigurationForEmbArk().valueOrNull() }) { grazieCloudConfiguration ->
        var retry = 0
        logger.debug { "EmbArkRepositoryEntity discovery for repository=${repository.shared.worktree} started" }
        while (true) {
          // shift starting point to the previous discovery time if it's there
          val waitMillis = discoveryEntity.lastDiscoveryTimeMillis + REDISCOVERY_DELAY.millis - System.currentTimeMillis()
          if (waitMillis > 0) {
            delay(waitMillis)
            // A full wait after a success starts a fresh cycle, so earlier failures no longer
            // count toward the limit.
            retry = 0
            logger.debug { "EmbArkRepositoryEntity discovery for repository=${repository.shared.worktree} restarted after ${REDISCOVERY_DELAY.hours} hours" }
          }
          // The post-increment compares the old value. Retry values 0 through 5 each take the
          // 5-second delay, six attempts in all. On the seventh pass, 6 > 5, so the worker sleeps
          // an hour and resets the count. Even the first attempt waits 5 seconds.
          if (retry++ > DISCOVERY_RETRY_LIMIT) {
            logger.warn { "EmbArkRepositoryEntity discovery for repository=${repository.shared.worktree} failed after $DISCOVERY_RETRY_LIMIT retries, scheduling the worker to try again in ${DISCOVERY_RETRY_BURNOUT_DELAY.minutes} minutes." }
            delay(DISCOVERY_RETRY_BURNOUT_DELAY.millis)
            retry = 0
          }
          else {
            delay(DISCOVERY_RETRY_DELAY.millis)
          }

          // 1. discover possible embark indices: list the repository names we will expect to find in EmbArk
          val remotes = repository.remotes
          // Only origin is used when it exists; otherwise every remote is used. The LinkedHashSet
          // drops duplicate names but keeps their order.
          val usedRemotes = remotes.find { remote -> remote.name == "origin" }?.let { listOf(it) } ?: remotes
          val possibleRepositoryNames = usedRemotes
            .flatMapTo(LinkedHashSet()) { remote -> remote.getPossibleEmbArkRepositoryNames() } // filter out duplicates
          logger.debug { "possibleRepositoryNames for repository=${repository.shared.worktree}: $possibleRepositoryNames" }

          // 2. find possible names that are actually indexed in embark
          val possibleRepositories = catching {
            withGrazieClient(grazieCloudConfiguration) { gatewayClient ->
              val gcd = SuspendableAPIGatewayClient.Indexing(gatewayClient)
              val (_, embeddingSearchClient) = gcd.searchClients(gatewayClient)
              // Only CODE_BLOCKS indices are checked. Snapshot repository names from all of them
              // are merged into one set and kept only if they are candidates.
              val indexedRepositoryNames = embeddingSearchClient.getIndexDescriptors()
                .filter { it.scope == IndexScope.CODE_BLOCKS }
                .flatMapTo(mutableSetOf()) { indexDescriptor ->
                  embeddingSearchClient.getSnapshots(indexDescriptor)
                    .mapTo(mutableSetOf()) { it.snapshot.embArkRepositoryName }
                    .filter { it in possibleRepositoryNames }
                }
              indexedRepositoryNames
            }
          }.onFailure { exception ->
            if (embArkWontProbablyWorkWithoutStaging) {
              logger.debug(exception) { "Failed to discover EmbArkRepositoryEntity for repository=${repository.shared.worktree}, but it looks like it's not staging, and EmbArk is staging-only for now, so we can ignore this error" }
            }
            else {
              logger.error(exception) { "Failed to discover EmbArkRepositoryEntity for repository=${repository.shared.worktree}" }
            }
          }.getOrNull() ?: continue

          // 3. write discovered repository names
          change {
            // Reuses the entity for an existing name or creates one. Adding to the set does not
            // duplicate a name that is already linked.
            possibleRepositories.forEach { repositoryName ->
              val embArkRepository = entity(EmbArkRepositoryEntity.Name, repositoryName)
                                     ?: new(EmbArkRepositoryEntity) {
                                       this[EmbArkRepositoryEntity.Name] = repositoryName
                                     }
              discoveryEntity.add(EmbArkRepositoryDiscoveryEntity.DiscoveredRepositories, embArkRepository)
            }
            // Names no longer found are unlinked. If no other repository links such an entity, the
            // retraction worker then deletes it.
            val retractedRepositories = discoveryEntity.discoveredRepositories.filter { it.name !in possibleRepositories }
            for (retractedRepository in retractedRepositories) {
              discoveryEntity.remove(EmbArkRepositoryDiscoveryEntity.DiscoveredRepositories, retractedRepository)
            }

            // Set only on success. This makes the next pass wait a full day and makes
            // embArkDiscoveryResultsReady true.
            discoveryEntity[EmbArkRepositoryDiscoveryEntity.LastDiscoveryTimeMillis] = System.currentTimeMillis()
          }

          // 4. finish
          logger.info { "EmbArkRepositoryEntity discovery for repository=${repository.shared.worktree} finished successfully: ${discoveryEntity.discoveredRepositories.joinToString { it.name.name }}" }
        }
      }
    }
  }
}
