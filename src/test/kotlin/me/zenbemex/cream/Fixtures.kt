/*
 * Annotated classes that the processor reads while the tests compile, each set up to exercise one
 * rule.
 */
package me.zenbemex.cream

@CopyTo(Customer::class)
data class User(@CopyTo.Map("displayName") val name: String, val email: String, val password: String)

data class Customer(
  val displayName: String,
  val email: String,
  @CopyFrom.Exclude("password") val password: String = "",
  val points: Int,
)

data class Profile(val nick: String?, val name: String)

/**
 * Doc has no nick, so Doc.nick never resolves and label falls to name.
 */
@CopyFrom(Profile::class)
data class Card(
  @CopyFrom.Map("Profile.nick", "name") val title: String?,
  @CopyFrom.Map("Doc.nick", "name") val label: String,
  val name: String,
  val stars: Int = 5,
)

@CombineTo(Account::class)
data class Person(@CombineTo.Map("fullName") val name: String, val id: Int)

@CombineTo(Account::class)
data class Login(val id: Int, val token: String)

data class Account(val fullName: String, val id: Int, val token: String)

data class Auth(val docId: String, val token: String?)

data class Doc(val docId: String, override val name: String) : Named

/**
 * Two groups, each giving one function per member; in the User and Auth group Doc.docId cannot
 * match, so Auth.docId is used.
 */
@CombineFrom(Doc::class, Auth::class)
@CombineFrom(User::class, Auth::class)
data class Member(@CombineFrom.Map("Doc.docId", "Auth.docId") val docId: String, val name: String, val token: String?)

/**
 * An interface source: the function extends Named, so any implementer such as Doc can call it.
 */
@CopyTo(Badge::class)
interface Named {
  val name: String
}

interface Badge {
  val name: String
  val level: Int
  val tags: List<String?>
}

typealias Document = Doc

/**
 * Both aliases resolve to their classes, which gives Doc.copyToCard.
 */
@CopyFrom(Document::class)
typealias DocCard = Card
