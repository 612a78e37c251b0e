package me.zenbemex.cream

/**
 * Internal marker annotation for API that should not be directly used from user code.
 *
 * Used to mark other annotations and functions that are:
 * - Internal implementation details
 * - May change without notice
 * - Not part of the stable public API
 */
@RequiresOptIn(
  message = "This API is used internally within cream.kt. Direct use is not recommended.",
)
/**
 * Opt-in markers cannot use SOURCE retention; RUNTIME also keeps this marker visible to
 * reflection.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class InternalCreamApi
