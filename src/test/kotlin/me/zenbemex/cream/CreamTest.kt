/*
 * Calls the generated functions on the fixtures and checks the results by data class equality.
 */
package me.zenbemex.cream

import kotlin.test.Test
import kotlin.test.assertEquals

class CreamTest {
  @Test
  fun copyToFillsByMapAndNameLeavesExcludedToDefaultAndAsksForTheRest() {
    // Name comes through Map and email by name; password is excluded so it keeps its default "",
    // and points is passed as the new parameter.
    assertEquals(Customer("Ann", "a@b", "", 3), User("Ann", "a@b", "pw").copyToCustomer(3))
  }

  @Test
  fun copyFromMapsInOrderFillsNullsAndKeepsDefaults() {
    assertEquals(Card("Bo", "Bo", "Bo", 5), Profile(null, "Bo").copyToCard())
    assertEquals("b", Profile("b", "Bo").copyToCard().title)
  }

  @Test
  fun combineToTakesTheReceiversPropertyFirst() {
    assertEquals(Account("Al", 1, "t"), Person("Al", 1).combineToAccount(Login(2, "t")))
    assertEquals(Account("Al", 2, "t"), Login(2, "t").combineToAccount(Person("Al", 1)))
  }

  @Test
  fun repeatedCombineFromFollowsTheQualifiedMap() {
    // The qualified Map prefers doc.docId over the receiver's own docId.
    assertEquals(Member("d", "N", "t"), Auth("a", "t").combineToMember(Doc("d", "N")))
    assertEquals(Member("a", "Ann", null), User("Ann", "a@b", "pw").combineToMember(Auth("a", null)))
  }

  @Test
  fun interfacesAndTypealiases() {
    // Named.copyToBadge applies to Doc, and level and tags become parameters.
    assertEquals(BadgeImpl("N", 2, listOf(null)), Doc("d", "N").copyToBadge(2, listOf(null)))
    assertEquals(Card("N", "N", "N", 5), Doc("d", "N").copyToCard())
  }
}
