package fleet.ai.frontend.functions.context

import fleet.api.FileAddress
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectIndexed
import kotlinx.coroutines.flow.take

/**
 * Turn a flow of (file address, result) pairs into a map of per file results, sorted with [inFileComparator].
 * The second value of the returned pair tells whether more than [maxMatches] results were available.
 */
suspend fun <T> Flow<Pair<FileAddress, T>>.limitedSearchResultsByFile(maxMatches: Int, inFileComparator: Comparator<in T> = Comparator {_, _ -> 0}): Pair<Map<FileAddress, List<T>>, Boolean> {
    var resultsWereTruncated = false

    val results = buildMap<FileAddress, MutableList<T>> {
        // One extra element is pulled only to detect truncation and is never stored; with
        // maxMatches 3, a fourth pair sets the flag and the flow stops there.
        take(maxMatches + 1).collectIndexed { index, (fileAddress, result) ->
            if (index == maxMatches) {
                resultsWereTruncated = true
            } else {
                getOrPut(fileAddress) { mutableListOf() }.add(result)
            }
        }
    }

    // Sorting applies within each file's list only.
    return results.mapValues {(_, results) -> results.sortedWith(inFileComparator) } to resultsWereTruncated
}
