// Stand-in for the host's reactive queries: a query's changes as sets of values that came (asserted) and went (retracted), one set after each change of the store.
package fleet.kernel.rete

import com.jetbrains.rhizomedb.DB
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

data class Token<out T>(val value: T)

data class TokenSet<out T>(val asserted: List<Token<T>>, val retracted: List<Token<T>>)

fun <T> Query<T>.tokenSetsFlow(): Flow<TokenSet<T>> = flow {
  var seen = emptyList<T>()
  DB.current.version.collect {
    val now = matches()
    emit(TokenSet(asserted = (now - seen.toSet()).map(::Token), retracted = (seen - now.toSet()).map(::Token)))
    seen = now
  }
}
