package me.zenbemex.cream

import kotlin.reflect.KClass

/**
 * Target class annotation that copies properties from a source entity class.
 *
 * Similar to [CombineFrom] but designed for single-source copying.
 *
 * When applied to a target class:
 * - Properties from the source entity are copied into the target
 * - Matching property names are auto-mapped
 * - Conflicting names can be mapped using [CopyFrom.Map]
 * - Properties can be excluded using [CopyFrom.Exclude]
 *
 * Supports:
 * - Data classes
 * - Regular classes
 * - Interfaces (actual implementation classes auto-generated)
 *
 * Example:
 * ```kotlin
 * @CopyFrom(User::class)
 * data class Customer(...)
 * ```
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.TYPEALIAS)
@Retention(AnnotationRetention.RUNTIME)
annotation class CopyFrom(
  vararg val sources: KClass<*>,
) {
  /**
   * Marker annotation for top-level properties to exclude from the target class.
   */
  @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE_PARAMETER)
  @Retention(AnnotationRetention.RUNTIME)
  annotation class Exclude(
    val value: String,
  )

  /**
   * Maps a target property to one or more source properties.
   *
   * Used when:
   * - Property names differ between source and target
   * - Need to merge multiple source values into one target property
   *
   * @property propertyNames Qualified property names in format "EntityClass.propertyName"
   *
   * Example:
   * ```kotlin
   * data class User(
   *   @Map("name")
   *   val displayName: String
   * )
   * ```
   */
  @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE_PARAMETER)
  @Retention(AnnotationRetention.RUNTIME)
  annotation class Map(
    vararg val propertyNames: String,
  )
}
