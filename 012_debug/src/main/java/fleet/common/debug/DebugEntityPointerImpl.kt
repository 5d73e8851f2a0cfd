package fleet.common.debug

import com.jetbrains.rhizomedb.takeIfExists

import fleet.multiplatform.shims.AtomicRef
import fleet.protocol.debug.DebugValuePresentation

internal open class DebugEntityPointerImpl<T : DebugEntity>(private val debugEntity: T) : DebugEntityPointer<T> {
  /**
   * Seeded at construction, so a presentation is available even if the entity is gone before the
   * first read.
   */
  private val _presentation = AtomicRef(debugEntity.valuePresentation)

  // Remembers the last known presentation so it stays available after the entity is gone.
  override val presentation: DebugValuePresentation? get() {
    return getEntity()?.valuePresentation?.also {
      _presentation.set(it)
    } ?: _presentation.get()
  }

  /**
   * Returns null once the entity no longer exists.
   */
  override fun getEntity(): T? = debugEntity.takeIfExists()
}
