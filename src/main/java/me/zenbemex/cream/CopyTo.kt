package me.zenbemex.cream

import kotlin.reflect.KClass

/**
 * Source class or interface annotation that defines the target entity to copy into.
 *
 * When applied to a class or interface:
 * - Generates a copy function into each target
 * - Multiple targets can be specified
 * - Properties with matching names are automatically mapped
 *
 * Supports:
 * - Regular classes (generates extension function)
 * - Interfaces (generates extension function on objects implementing the interface)
 *
 * Example with class:
 * ```kotlin
 * @CopyTo(Customer::class)
 * data class User(...)
 * ```
 *
 * Example with interface:
 * ```kotlin
 * @CopyTo(Customer::class)
 * interface HasUserData {
 *   val name: String
 *   val email: String
 * }
 * ```
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.TYPEALIAS)
@Retention(AnnotationRetention.RUNTIME)
annotation class CopyTo(
  vararg val targets: KClass<*>,
) {
  /**
   * Applied to component properties to map them to target properties.
   *
   * Used when:
   * - Property names differ between source and target
   * - Need to merge multiple source values into one target property
   *
   * @property propertyNames Target property names to map to
   *
   * Example:
   * ```kotlin
   * data class Order(
   *   @Map("orderId")
   *   val id: String
   * )
   * // Note: This operates within a single source class
   * ```
   */
  @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE_PARAMETER)
  @Retention(AnnotationRetention.RUNTIME)
  annotation class Map(
    vararg val propertyNames: String,
  )
}
