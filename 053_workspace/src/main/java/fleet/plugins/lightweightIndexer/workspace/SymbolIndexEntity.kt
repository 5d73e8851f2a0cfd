package fleet.plugins.lightweightIndexer.workspace

import ai.grazie.code.features.resolve.MutableSymbolIndex
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.get
import fleet.api.FileAddress
import fleet.common.fs.SharedWorkspaceRootEntity

/**
 * The symbol index of one workspace root, and the model that ranks the definitions found through it.
 */
interface SymbolIndexEntity : Entity {
  val workspaceRoot: SharedWorkspaceRootEntity get() = this[workspaceRootAttr]
  val symbolIndex: MutableSymbolIndex<FileAddress> get() = this[symbolIndexAttr]
  val model: ScoringModel get() = this[modelAttr]

  /**
   * Scores a definition candidate of a call from the features of the pair; a higher score ranks first.
   */
  fun interface ScoringModel {
    fun predict(
      originPath: String, definitionPath: String, separator: String,
      treeDistance: Int, importJaccard: Float, argumentCountMatches: Int, definitionLine: Int,
      definitionClass: String, callObject: String, functionName: String,
    ): Double
  }

  companion object : Mixin<SymbolIndexEntity>(SymbolIndexEntity::class) {
    val workspaceRootAttr = requiredRef<SharedWorkspaceRootEntity>("workspaceRoot", RefFlags.UNIQUE)
    val symbolIndexAttr = requiredTransient<MutableSymbolIndex<FileAddress>>("symbolIndex")
    val modelAttr = requiredTransient<ScoringModel>("model")
  }
}
