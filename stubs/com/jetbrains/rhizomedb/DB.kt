// Stand-in for the host's entity database: the one in-memory store of entities and their attribute values.
package com.jetbrains.rhizomedb

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.IdentityHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class DB {
  private class Record(val type: EntityType<*>?, val entity: Entity, val shared: Boolean = false) {
    val values = HashMap<Attributes<*>.Attribute<*>, Any>()
  }

  private val records = LinkedHashMap<EID, Record>()
  private val instances = HashMap<EID, Entity>()
  private val typeEids = IdentityHashMap<EntityType<*>, EID>()
  private val index = HashMap<Attributes<*>.Attribute<*>, HashMap<Any, LinkedHashSet<EID>>>()
  private val cascades = HashMap<EID, LinkedHashSet<EID>>()
  private var nextEid = 1
  private val lock = ReentrantLock()
  private val changing = ThreadLocal<ChangeScope?>()
  private val versions = MutableStateFlow(0L)

  /** Moves on after every change: reactive queries answer again on each new value. */
  val version: StateFlow<Long> get() = versions

  fun <T> read(f: () -> T): T = lock.withLock(f)

  /** Runs [f] as one change, then tells the readers. */
  fun <T> change(scope: ChangeScope, f: ChangeScope.() -> T): T {
    return lock.withLock {
      val outer = changing.get()
      changing.set(scope)
      try { scope.f() } finally { changing.set(outer); versions.value++ }
    }
  }

  /** The scope of the change running on this thread; setting an attribute needs one. */
  fun changeScope(): ChangeScope = changing.get() ?: error("an entity is changed outside change {}")

  fun register(type: EntityType<*>): EID = read {
    typeEids.getOrPut(type) { (nextEid++).also { records[it] = Record(null, type); instances[it] = type } }
  }

  fun create(type: EntityType<*>, shared: Boolean = false): EID = read {
    type.eid
    val eid = nextEid++
    val entity = type.entityConstructor(eid)
    records[eid] = Record(type, entity, shared)
    instances[eid] = entity
    eid
  }

  fun exists(eid: EID): Boolean = read { eid in records }

  /** Answers [query] from the store's facts. */
  @Suppress("UNCHECKED_CAST")
  fun <T> queryIndex(query: IndexQuery<T>): T {
    val facts = facts().map { (e, a, v) -> Datom(e, a, v) }
    return when (query) {
      is IndexQuery.Entity -> facts.filter { it.eid == query.eid }
      is IndexQuery.Column -> facts.filter { it.attr == query.attr }
      is IndexQuery.LookupMany -> facts.filter { it.attr == query.attr && it.value == query.value }
      is IndexQuery.Contains -> facts.firstOrNull { it.eid == query.eid && it.attr == query.attr && it.value == query.value }
    } as T
  }

  /**
   * Every fact of the store as (entity, attribute, value): each stored value (each element of a Many attribute, the
   * entity's id for a reference), the type of each entity and the ident of each entity type.
   */
  fun facts(): List<Triple<EID, Attributes<*>.Attribute<*>, Any>> = read {
    records.flatMap { (eid, record) ->
      val type = record.type
      val own: Triple<EID, Attributes<*>.Attribute<*>, Any> =
        if (type != null) Triple(eid, Entity.type, type.eid) else Triple(eid, EntityType.ident, (record.entity as EntityType<*>).ident)
      listOf(own) + record.values.flatMap { (attr, stored) ->
        if (stored is Set<*> && attr is Attributes<*>.Many<*>) stored.map { Triple(eid, attr, it!!) } else listOf(Triple(eid, attr, stored))
      }
    }
  }

  /** Whether the entity was created in a shared change. */
  fun isShared(eid: EID): Boolean = read { records[eid]?.shared == true }

  fun entity(eid: EID): Entity? = read { instances[eid] }

  fun typeOf(eid: EID): EntityType<*>? = read { records[eid]?.type }

  /** Each entity of a type, by id: its type's name, id and values, as text; comparing two of these tells what changed. */
  fun describeAll(): Map<EID, String> = read {
    records.filterValues { it.type != null }.mapValues { (eid, record) ->
      "${record.type!!.kClass.simpleName} $eid" +
      record.values.entries.map { (attr, value) -> "${attr.ident.substringAfterLast('/')}=$value" }.sorted().joinToString(", ").let { if (it.isEmpty()) "" else ": $it" }
    }
  }

  fun <E : Entity> all(mixin: Mixin<E>): List<E> = read {
    records.values.filter { it.type != null && mixin in it.type.allMixins }.map { it.entity as E }
  }

  /** Each existing entity with a value of [attr], and the value (each element for a Many attribute). */
  fun all(attr: Attributes<*>.Attribute<*>): List<Pair<Entity, Any?>> = read {
    records.values.flatMap { record ->
      when (val stored = record.values[attr]) {
        null -> emptyList()
        is Set<*> -> if (attr is Attributes<*>.Many<*>) stored.map { record.entity to out(attr, it!!) } else listOf(record.entity to out(attr, stored))
        else -> listOf(record.entity to out(attr, stored))
      }
    }
  }

  private fun key(attr: Attributes<*>.Attribute<*>, value: Any): Any = if (attr.isRef) (value as Entity).eid else value

  private fun out(attr: Attributes<*>.Attribute<*>, stored: Any): Any? = if (attr.isRef) instances[stored as EID] else stored

  fun <T> entitiesWith(attr: Attributes<*>.Attribute<T>, value: T): Set<Entity> = read {
    if (value == null) emptySet()
    else index[attr]?.get(key(attr, value)).orEmpty().filter { it in records }.mapNotNullTo(LinkedHashSet()) { instances[it] }
  }

  /** The stored value: a Many attribute gives a set, an unset one null. */
  fun value(eid: EID, attr: Attributes<*>.Attribute<*>): Any? = read {
    val stored = records[eid]?.values?.get(attr)
    when {
      attr is Attributes<*>.Many<*> -> (stored as Set<*>?).orEmpty().mapTo(LinkedHashSet()) { out(attr, it!!) }
      stored == null -> null
      else -> out(attr, stored)
    }
  }

  private fun record(eid: EID): Record = records[eid] ?: error("entity $eid does not exist")

  private fun indexAdd(attr: Attributes<*>.Attribute<*>, k: Any, eid: EID) {
    val holders = index.getOrPut(attr) { HashMap() }.getOrPut(k) { LinkedHashSet() }
    check(!attr.unique || holders.all { it == eid || it !in records }) { "$attr: $k is held by entity ${holders.first()} already" }
    holders.add(eid)
  }

  private fun indexRemove(attr: Attributes<*>.Attribute<*>, k: Any, eid: EID) {
    index[attr]?.get(k)?.remove(eid)
  }

  fun <T> set(eid: EID, attr: Attributes<*>.Attribute<T>, value: T?) = read {
    val record = record(eid)
    record.values.remove(attr)?.let { indexRemove(attr, it, eid) }
    if (value != null) {
      val k = key(attr, value)
      indexAdd(attr, k, eid)
      record.values[attr] = k
    }
  }

  fun <T> add(eid: EID, attr: Attributes<*>.Many<T>, value: T) = read {
    val k = key(attr, value!!)
    indexAdd(attr, k, eid)
    (record(eid).values.getOrPut(attr) { LinkedHashSet<Any>() } as MutableSet<Any>).add(k)
  }

  fun <T> remove(eid: EID, attr: Attributes<*>.Many<T>, value: T) = read {
    val k = key(attr, value!!)
    indexRemove(attr, k, eid)
    (record(eid).values[attr] as MutableSet<Any>?)?.remove(k)
  }

  /** [child] goes when [parent] goes. */
  fun cascade(parent: EID, child: EID) = read { cascades.getOrPut(parent) { LinkedHashSet() }.add(child) }

  /** Deletes [eid] and whatever cascades from it; references to them are dropped, holders that cascade go too. */
  fun delete(eid: EID, scope: ChangeScope) {
    val callbacks = read {
      val gone = LinkedHashSet<EID>()
      val todo = ArrayDeque(listOf(eid))
      while (todo.isNotEmpty()) {
        val next = todo.removeFirst()
        val record = records[next]
        if (record == null || !gone.add(next)) continue
        cascades[next]?.let { todo.addAll(it) }
        for ((attr, stored) in record.values) {
          if (attr.isRef && RefFlags.CASCADE_DELETE in attr.flags) todo.addAll(if (stored is Set<*>) stored.map { it as EID } else listOf(stored as EID))
        }
        for ((attr, byValue) in index) {
          if (!attr.isRef) continue
          for (holder in byValue[next].orEmpty()) if (RefFlags.CASCADE_DELETE_BY in attr.flags) todo.add(holder)
        }
      }
      val callbacks = gone.mapNotNull { (records[it]?.entity as? RetractableEntity)?.onRetract() }
      for (gid in gone) {
        val record = records.remove(gid)!!
        for ((attr, stored) in record.values) {
          if (stored is Set<*> && attr is Attributes<*>.Many<*>) stored.forEach { indexRemove(attr, it!!, gid) } else indexRemove(attr, stored, gid)
        }
        cascades.remove(gid)
        for ((attr, byValue) in index) {
          if (!attr.isRef) continue
          for (holder in byValue.remove(gid).orEmpty()) {
            val values = records[holder]?.values ?: continue
            val stored = values[attr]
            if (stored is MutableSet<*>) stored.remove(gid) else values.remove(attr)
          }
        }
      }
      callbacks
    }
    for (callback in callbacks) with(callback) { scope.afterRetract() }
  }

  companion object {
    /** The store that this process works on. */
    val current = DB()
  }
}
