// Stand-in for the host's reactive queries: building queries over the entity store and combining them.
package fleet.kernel.rete

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.get
import kotlin.experimental.ExperimentalTypeInference

/** Every entity of [type] (or carrying the mixin). */
fun <E : Entity> each(type: Mixin<E>): Query<E> = Query { type.all() }

@JvmName("eachOf")
fun <E : Entity> Mixin<E>.each(): Query<E> = each(this)

/** One match: the value [f] gives now. */
fun <T> query(f: () -> T): Query<T> = Query { listOf(f()) }

fun <T : Any> queryNotNull(f: () -> T?): Query<T> = Query { listOfNotNull(f()) }

fun <T> queryMany(f: () -> Collection<T>): Query<T> = Query { f().toList() }

/** A match while [f] holds. */
fun predicateQuery(f: () -> Boolean): Query<Unit> = Query { if (f()) listOf(Unit) else emptyList() }

/** The entity, while it exists. */
fun <E : Entity> queryOf(entity: E): Query<E> = Query { listOfNotNull(entity.takeIf { it.exists() }) }

/** The entity while it exists; null where there is none. */
@JvmName("queryOfNullable")
fun <E : Entity> queryOf(entity: E?): Query<E?> = Query { listOf(entity?.takeIf { it.exists() }) }

/** The query's current matches. */
fun <T> matches(query: Query<T>): List<T> = query.matches()

fun <T> Query<T>.filter(p: (T) -> Boolean): Query<T> = Query { matches().filter(p) }

fun <T, R> Query<T>.map(f: (T) -> R): Query<R> = Query { matches().map(f) }

fun <T, R : Any> Query<T>.mapNotNull(f: (T) -> R?): Query<R> = Query { matches().mapNotNull(f) }

fun <T : Any> Query<T?>.filterNotNull(): Query<T> = Query { matches().filterNotNull() }

@OptIn(ExperimentalTypeInference::class)
@OverloadResolutionByLambdaReturnType
fun <T, R> Query<T>.flatMap(f: (T) -> Query<R>): Query<R> = Query { matches().flatMap { f(it).matches() } }

@OptIn(ExperimentalTypeInference::class)
@OverloadResolutionByLambdaReturnType
@JvmName("flatMapIterable")
fun <T, R> Query<T>.flatMap(f: (T) -> Iterable<R>): Query<R> = Query { matches().flatMap(f) }

fun <T> Query<T>.distinct(): Query<T> = this

fun <T, R> Query<T>.product(other: Query<R>): Query<Pair<T, R>> = Query { matches().flatMap { t -> other.matches().map { t to it } } }

@JvmName("productOf")
fun <T, R> product(first: Query<T>, second: Query<R>): Query<Pair<T, R>> = first.product(second)

fun <T> Query<T>.union(other: Query<T>): Query<T> = Query { matches() + other.matches() }

/** The value of [attr] of each matched entity. */
fun <E : Entity, T> Query<E>.get(attr: Attributes<*>.Required<T>): Query<T> = Query { matches().filter { it.exists() }.map { it[attr] } }

fun <E : Entity, T : Any> Query<E>.get(attr: Attributes<*>.Optional<T>): Query<T> = Query { matches().filter { it.exists() }.mapNotNull { it[attr] } }

fun <E : Entity, T> Query<E>.get(attr: Attributes<*>.Many<T>): Query<T> = Query { matches().filter { it.exists() }.flatMap { it[attr] } }

/** The entities that refer to each match through [attr]. */
fun <E : Entity, T> Query<T>.lookup(attr: Attributes<E>.Attribute<T>): Query<E> = Query { matches().flatMap { attr.entities(it) } }
