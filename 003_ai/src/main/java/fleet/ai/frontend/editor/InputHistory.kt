/*
 * Stores a durable database entity that pairs a string key with a list of strings. The key
 * attribute is indexed as unique, so each key names at most one such entity.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

data class InputHistory(override val eid: Int) : Entity {
  var key: String by KeyAttr

  var history: List<String> by HistoryAttr

  companion object : DurableEntityType<InputHistory>(InputHistory::class, ::InputHistory) {

    /**
     * Public getters let code outside the companion reach the private attribute descriptors.
     */
    val keyAttr get() = KeyAttr

    val historyAttr get() = HistoryAttr

    private val KeyAttr = requiredValue("key", String.serializer(), Indexing.UNIQUE)

    private val HistoryAttr = requiredValue("history", ListSerializer(String.serializer()))
  }
}
