// Stand-in for the host's test runner API: finding a node of a test tree by its id.
package fleet.common.run.api.test

import com.jetbrains.rhizomedb.DB

/** The node of [tree] with [id], the root included; null where there is none. */
fun findNodeOrNull(tree: TestTreeEntity, id: LocalTestId): TestNodeEntity? =
  if (tree.root.id == id) tree.root
  else DB.current.entitiesWith(TestNodeEntity.idAttr, id).firstOrNull { (it as TestNodeEntity).tree == tree } as TestNodeEntity?

/** The same; fails where there is none. */
fun findNode(tree: TestTreeEntity, id: LocalTestId): TestNodeEntity =
  findNodeOrNull(tree, id) ?: throw NoSuchElementException("no test node ${id.value}")

@JvmName("findNodeOrNullIn")
fun TestTreeEntity.findNodeOrNull(id: LocalTestId): TestNodeEntity? = findNodeOrNull(this, id)
