// Stand-in for the host UI toolkit's actions: a key whose value the context works out from other values (the stand-in's contexts hold none).
package elnovia.model

interface DerivedDataKey<T> : FocusDataKey<T, T>
