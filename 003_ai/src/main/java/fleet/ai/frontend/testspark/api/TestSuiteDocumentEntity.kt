package fleet.ai.frontend.testspark.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.DocumentEntity
import fleet.util.UID

/**
 * The document that shows a test suite; one per suite, found by the suite's UID.
 */
data class TestSuiteDocumentEntity(override val eid: EID) : Entity {
  companion object : com.jetbrains.rhizomedb.EntityType<TestSuiteDocumentEntity>(TestSuiteDocumentEntity::class, ::TestSuiteDocumentEntity) {
    val testSuiteEntityIdAttr = requiredValue("testSuiteEntityId", UID.serializer(), Indexing.UNIQUE)
    /**
     * The document goes with the entity.
     */
    val documentAttr = requiredRef<DocumentEntity>("document", RefFlags.CASCADE_DELETE)
  }

  val testSuiteEntityId: UID by testSuiteEntityIdAttr

  val document: DocumentEntity by documentAttr
}
