package fleet.plugins.lightweightIndexer.workspace.features

object TreeDistanceFeature {

    /**
     * The steps between the folders of two files: up from the origin's folder to the deepest folder the
     * two share, then down to the definition's. Files in one folder give 0.
     */
    fun extract(originPath: String, definitionPath: String, separator: String): Int {
        val origin = originPath.split(separator).filter { it.isNotEmpty() }.dropLast(1)
        val definition = definitionPath.split(separator).filter { it.isNotEmpty() }.dropLast(1)
        val shared = origin.zip(definition).takeWhile { (a, b) -> a == b }.size
        return origin.size - shared + definition.size - shared
    }
}
