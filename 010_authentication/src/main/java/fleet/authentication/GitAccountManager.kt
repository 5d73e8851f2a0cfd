package fleet.authentication

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.entities
import fleet.kernel.change

/**
 * Keeps the usernames of the git services the user logged in to, one per service; their passwords
 * stay in the keychain.
 */
data class GitAccountManager(override val eid: EID) : Entity {
  val users: List<GitServiceUser> get() = entities(GitServiceUser.managerAttr, this).toList()

  /** Stores [username] as this manager's user of [serviceName], in place of the one stored before. */
  suspend fun upsertUser(serviceName: String, username: String) {
    change {
      val existing = users.firstOrNull { it.serviceName == serviceName }
      if (existing != null) {
        existing[GitServiceUser.usernameAttr] = username
      }
      else {
        new(GitServiceUser) {
          it[GitServiceUser.managerAttr] = this@GitAccountManager
          it[GitServiceUser.serviceNameAttr] = serviceName
          it[GitServiceUser.usernameAttr] = username
        }
      }
    }
  }

  companion object : EntityType<GitAccountManager>(GitAccountManager::class, ::GitAccountManager) {
    /** The one account manager, made on first use. */
    suspend fun instance(): GitAccountManager = change { singleOrNull() ?: new(GitAccountManager) }
  }
}

/** The user that [accountManager] keeps for [serviceName], if any. */
internal fun getLocalServiceUser(accountManager: GitAccountManager, serviceName: String): GitServiceUser? =
  accountManager.users.firstOrNull { it.serviceName == serviceName }

/** The users that any account manager keeps for [serviceName], [accountManager]'s first. */
internal fun getGlobalServiceUsers(accountManager: GitAccountManager, serviceName: String): List<GitServiceUser> =
  entities(GitServiceUser.serviceNameAttr, serviceName).sortedBy { it.manager != accountManager }
