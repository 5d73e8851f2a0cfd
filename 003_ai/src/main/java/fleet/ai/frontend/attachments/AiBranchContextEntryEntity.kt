/*
 * Stores a git branch as a durable chat context entry holding its full refname, object id and
 * worktree address. All three attributes are required, and the oid attribute is indexed so entries
 * can be looked up by object id. context builds its text from the refname and oid as described
 * content, and presentationName shows both in one line.
 */
package fleet.ai.frontend.attachments

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Indexing
import fleet.ai.common.contextForDescribedContent
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.api.FileAddress
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

internal data class AiBranchContextEntryEntity(override val eid: EID) : AiContextEntryEntity(eid) {
  val refname: String by refnameAttr
  val oid: String by oidAttr
  val worktree: FileAddress by worktreeAttr

  companion object : DurableEntityType<AiBranchContextEntryEntity>(AiBranchContextEntryEntity::class, 1, ::AiBranchContextEntryEntity) {
    val refnameAttr: Attributes<AiBranchContextEntryEntity>.Required<String> = requiredValue("refname", String.serializer())
    val oidAttr: Attributes<AiBranchContextEntryEntity>.Required<String> = requiredValue("oid", String.serializer(), indexing = Indexing.INDEXED)
    val worktreeAttr: Attributes<AiBranchContextEntryEntity>.Required<FileAddress> = requiredValue("worktree", FileAddress.serializer())
  }

  /**
   * The result holds only the refname and oid lines; the worktree is not part of it.
   */
  override suspend fun context(availableTokens: Int): String {
    return buildString {
      contextForDescribedContent(
        "Full refname for branch: $refname",
        "OID for branch: $oid",
      )
    }
  }

  override fun presentationName(): String {
    return "Branch $refname by oid: $oid"
  }
}
