/*
 * Lets the IndexesHolderEntity constructor be passed wherever an (Int) function is expected.
 */
package fleet.plugins.lightweightIndexer.workspace

internal object IndexesHolderEntityFactory : (Int) -> IndexesHolderEntity {
    override fun invoke(importId: Int): IndexesHolderEntity {
        return IndexesHolderEntity(importId)
    }
}
