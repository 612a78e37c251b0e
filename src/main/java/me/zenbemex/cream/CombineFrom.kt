package me.zenbemex.cream

import kotlin.reflect.KClass

/**
 * Target class annotation that merges other entity classes.
 *
 * When applied to a target class:
 * - Properties from multiple source entities are merged into the target
 * - Non-conflicting properties are included as-is
 * - Conflicting properties can be mapped using [CombineFrom.Map]
 *
 * Supports:
 * - Data classes
 * - Regular classes
 * - Interfaces (actual implementation classes auto-generated)
 *
 * Example:
 * ```kotlin
 * @CombineFrom(User::class, Auth::class)
 * data class Customer(...)
 * ```
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.TYPEALIAS)
@Repeatable
@Retention(AnnotationRetention.RUNTIME)
annotation class CombineFrom(
  vararg val sources: KClass<*>,
) {
  /**
   * Maps a target property to multiple source properties.
   *
   * Used when:
   * - Source classes have conflicting property names
   * - Different properties need the same target name
   *
   * @property propertyNames Qualified property names in format "EntityClass.propertyName"
   *
   * Example:
   * ```kotlin
   * data class User(val docId: String)
   * data class Auth(val docId: String)
   *
   * data class Customer(
   *   @Map("User.docId", "Auth.docId")
   *   val docId: String
   * )
   * ```
   */
  @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE_PARAMETER)
  @Retention(AnnotationRetention.RUNTIME)
  annotation class Map(
    vararg val propertyNames: String,
  )
}
