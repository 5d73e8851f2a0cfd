package fleet.plugins.lightweightIndexer.workspace.features

object ImportJaccardDistanceFeature {

    /**
     * The Jaccard index of the names on the definition's path (its file name without the extension) and
     * the names of the imports that end in [functionName], or of all imports when none does. Two empty
     * sets give 0.0.
     */
    fun extract(functionName: String, imports: List<List<String>>, definitionPath: String, separator: String): Double {
        val names = definitionPath.split(separator).filter { it.isNotEmpty() }
        val pathNames = (names.dropLast(1) + listOfNotNull(names.lastOrNull()?.substringBeforeLast('.'))).toSet()
        val importNames = imports.filter { it.last() == functionName }.ifEmpty { imports }.flatten().toSet()
        val union = pathNames union importNames
        return if (union.isEmpty()) 0.0 else (pathNames intersect importNames).size.toDouble() / union.size
    }
}
