// Stand-in for the host's reactive queries: following a query's matches as the store changes.
package fleet.kernel.rete

import com.jetbrains.rhizomedb.DB
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/** Each match as it appears: the current ones first, then those that the changes add. */
fun <T> Query<T>.matchesFlow(): Flow<Match<T>> = flow {
  var seen = emptySet<T>()
  DB.current.version.collect {
    val now = matches().toSet()
    for (added in now - seen) emit(Match(added, this@matchesFlow))
    seen = now
  }
}

/** Runs [f] on each match as it appears. */
suspend fun <T> Query<T>.collect(f: suspend (T) -> Unit) {
  matchesFlow().collect { f(it.value) }
}

/** Runs [f] on each match as it appears, with the match. */
@JvmName("collectMatches")
suspend fun <T> Query<T>.collect(f: suspend (Match<T>, T) -> Unit) {
  matchesFlow().collect { f(it, it.value) }
}

@JvmName("collectQuery")
suspend fun <T> collect(query: Query<T>, f: suspend (T) -> Unit) = query.collect(f)

/** Launches [f] for each match as it appears; it is cancelled when the match goes. */
suspend fun <T> Query<T>.launchOnEach(f: suspend CoroutineScope.(T) -> Unit) {
  coroutineScope {
    val jobs = HashMap<T, Job>()
    DB.current.version.collect {
      val now = matches().toSet()
      for (gone in jobs.keys - now) jobs.remove(gone)!!.cancel()
      for (added in now - jobs.keys) jobs[added] = launch { f(added) }
    }
  }
}

@JvmName("launchOnEachOf")
suspend fun <T> launchOnEach(query: Query<T>, f: suspend CoroutineScope.(T) -> Unit) = query.launchOnEach(f)

/** The same as [launchOnEach]: a new match cancels the work on the one it replaces. */
suspend fun <T> Query<T>.collectLatest(f: suspend CoroutineScope.(T) -> Unit) = launchOnEach(f)

/** The first match, once there is one. */
suspend fun <T> Query<T>.first(): T = DB.current.version.map { matches() }.first { it.isNotEmpty() }.first()

/** The query's value after each change (a query of one value). */
fun <T> Query<T>.asValuesFlow(): Flow<T> = flow {
  DB.current.version.collect { val now = matches(); if (now.isNotEmpty()) emit(now.first()) }
}.distinctUntilChanged()

@JvmName("asValuesFlowOf")
fun <T> asValuesFlow(query: Query<T>): Flow<T> = query.asValuesFlow()

/** Runs [f] on each match as it comes, cancelling the work on the one before. */
suspend fun <T> collectLatestMatch(matches: Flow<Match<T>>, f: suspend CoroutineScope.(T) -> Unit) {
  matches.collectLatest { it.withMatch(f) }
}

/** The same, with the query given. */
@JvmName("collectLatestOf")
suspend fun <T> collectLatest(query: Query<T>, f: suspend CoroutineScope.(T) -> Unit) = query.collectLatest(f)
