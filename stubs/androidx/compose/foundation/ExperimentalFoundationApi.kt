// Stand-in for the host UI toolkit's fork of compose: marks an API that may still change.
package androidx.compose.foundation

annotation class ExperimentalFoundationApi
