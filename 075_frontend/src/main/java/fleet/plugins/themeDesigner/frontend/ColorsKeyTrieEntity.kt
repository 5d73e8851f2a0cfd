/*
 * Database entity that holds the KeyTrie which ColorsKeyCompletionProvider reads, stored in a
 * required transient attribute named "trie".
 */
package fleet.plugins.themeDesigner.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

internal data class ColorsKeyTrieEntity(override val eid: Int) : Entity {
  val trie: KeyTrie by TrieAttr

  companion object : EntityType<ColorsKeyTrieEntity>(ColorsKeyTrieEntity::class, ::ColorsKeyTrieEntity) {
    val TrieAttr = requiredTransient<KeyTrie>("trie")
  }
}
