/*
 * Finds declarations annotated with CopyTo, CopyFrom, CombineTo or CombineFrom and turns each
 * source and target pairing into an extension function on one source that builds the target. For
 * interface targets it also generates a data class Impl. Every pairing goes through add, which
 * stores the generated declarations as strings in files, keyed by package. process then writes one
 * Cream file per package and clears the map.
 */
package me.zenbemex.cream

import com.google.devtools.ksp.isAbstract
import com.google.devtools.ksp.processing.*
import com.google.devtools.ksp.symbol.*

/** Hands KSP the [CreamProcessor]; KSP finds it through META-INF/services. */
@InternalCreamApi
class CreamProcessorProvider : SymbolProcessorProvider {
  override fun create(environment: SymbolProcessorEnvironment) = CreamProcessor(environment.codeGenerator)
}

/** Generates the copy and combine functions, and the interfaces' Impl classes, that the annotations declare. */
@InternalCreamApi
class CreamProcessor(private val codeGenerator: CodeGenerator) : SymbolProcessor {
  /**
   * Maps a package name to its generated declarations; the set keeps one copy of an identical
   * string, such as an Impl added once for each source of the same interface.
   */
  private val files = mutableMapOf<String, MutableSet<String>>()

  /**
   * One value the target needs; default is always false for interface properties, and at carries
   * the Map and Exclude annotations for that value.
   */
  private class Slot(val name: String, val type: KSTypeReference, val default: Boolean, val at: KSAnnotated)

  override fun process(resolver: Resolver): List<KSAnnotated> {
    fun of(name: String) = resolver.getSymbolsWithAnnotation("me.zenbemex.cream.$name").filterIsInstance<KSDeclaration>()
    of("CopyTo").forEach { s -> s.args("CopyTo").flatten().forEach { add("Copy", s.pkg, listOf(s.cls()), 0, it.cls()) } }
    of("CopyFrom").forEach { t -> t.args("CopyFrom").flatten().forEach { add("Copy", t.pkg, listOf(it.cls()), 0, t.cls()) } }
    // Each CombineFrom annotation is one group, and every member in turn becomes the receiver, so
    // Doc and Auth yield Doc.combineToMember(auth) and Auth.combineToMember(doc).
    of("CombineFrom").forEach { t ->
      t.args("CombineFrom").map { s -> s.map { it.cls() } }.forEach { s -> s.indices.forEach { add("Combine", t.pkg, s, it, t.cls()) } }
    }
    // Every class whose CombineTo names the same target joins one group, and each function goes to
    // its receiver's package.
    of("CombineTo").flatMap { s -> s.args("CombineTo").flatten().map { it.cls() to s } }
      .groupBy({ it.first }, { it.second })
      .forEach { (t, s) -> s.map { it.cls() }.let { c -> s.forEachIndexed { i, d -> add("Combine", d.pkg, c, i, t) } } }
    files.forEach { (pkg, code) ->
      codeGenerator.createNewFile(Dependencies.ALL_FILES, pkg, "Cream").write(
        "package $pkg\n\n${code.joinToString("\n\n")}\n".toByteArray(),
      )
    }
    files.clear()
    return emptyList()
  }

  /** Adds the function that turns `sources[receiver]`, given the other sources, into [target]. */
  private fun add(
    kind: String,
    pkg: String,
    sources: List<KSClassDeclaration>,
    receiver: Int,
    target: KSClassDeclaration,
  ) {
    // Puts the receiver first and the rest in their original order; this fixes both parameter
    // order and lookup priority, so with sources [Doc, Auth] and receiver 1 the order is [1, 0].
    val order = listOf(receiver) + (sources.indices - receiver)
    val refs = sources.mapIndexed { i, s -> if (i == receiver) "this" else s.simpleName.asString().replaceFirstChar { it.lowercase() } }
    val params = order.drop(1).map { "${refs[it]}: ${sources[it].qualifiedName!!.asString()}" }.toMutableList()
    val props = sources.map { s -> s.getAllProperties().map { it.simpleName.asString() }.toSet() }
    // Pairs each source property, written as Source.prop, with the slot names its To.Map lists,
    // read from the property or its matching constructor parameter; for example User.name pairs
    // with [displayName].
    val toMapped = order.flatMap { i ->
      val source = sources[i]
      source.getAllProperties().map { p ->
        val param = source.primaryConstructor?.parameters?.find { it.name == p.simpleName }
        "${source.simpleName.asString()}.${p.simpleName.asString()}" to listOfNotNull(p, param).flatMap { it.args("${kind}To.Map").flatten() }
      }
    }
    val interfaced = target.classKind == ClassKind.INTERFACE
    val slots = if (interfaced) {
      target.getAllProperties().filter { it.isAbstract() }.map { Slot(it.simpleName.asString(), it.type, false, it) }.toList()
    } else {
      target.primaryConstructor!!.parameters.map { Slot(it.name!!.asString(), it.type, it.hasDefault, it) }
    }
    val args = slots.mapNotNull { slot ->
      val excluded = slot.at.args("CopyFrom.Exclude").flatten()
      // Resolves a plain or Source-qualified name against the sources in order, skipping a source
      // with the wrong owner, an excluded name or no such property.
      fun find(name: String): String? {
        val owner = name.substringBeforeLast('.', "")
        val prop = name.substringAfterLast('.')
        return order.firstNotNullOfOrNull { i ->
          val source = sources[i].simpleName.asString()
          val usable = (owner == "" || owner == source) && "$source.$prop" !in excluded && prop !in excluded && prop in props[i]
          if (usable) "${refs[i]}.$prop" else null
        }
      }
      val mapped = slot.at.args("${kind}From.Map").flatten().mapNotNull { find(it as String) }
      val named = toMapped.filter { slot.name in it.second }.firstNotNullOfOrNull { find(it.first) }
      // A nullable slot chains every resolved Map entry with ?:, so Profile(null, "Bo") gives
      // title = nick ?: name = Bo; otherwise only the first entry counts, then To.Map, then a
      // property with the same name.
      val value = mapped.take(if (slot.type.resolve().isMarkedNullable) mapped.size else 1).joinToString(" ?: ")
        .ifEmpty { named ?: find(slot.name) }
      when {
        // A slot with no source is left to its default, or else becomes a new parameter of the
        // same name and type.
        value != null -> "${slot.name} = $value"
        slot.default -> null
        else -> "${slot.name} = ${slot.name}".also { params += "${slot.name}: ${slot.type.resolve().code()}" }
      }
    }
    val type = target.qualifiedName!!.asString()
    val name = target.simpleName.asString()
    // Interfaces are built through the generated Impl in the target's package, while the declared
    // return type stays the interface.
    val built = if (interfaced) "${target.pkg}.${name}Impl" else type
    if (interfaced) {
      files.getOrPut(target.pkg) { mutableSetOf() } +=
        "data class ${name}Impl(${slots.joinToString { "override val ${it.name}: ${it.type.resolve().code()}" }}) : $type"
    }
    // Names follow kind and target, for example copyToCustomer.
    files.getOrPut(pkg) { mutableSetOf() } += "fun ${sources[receiver].qualifiedName!!.asString()}.${kind.lowercase()}To$name(" +
      "${params.joinToString()}): $type = $built(${args.joinToString()})"
  }

  private val KSDeclaration.pkg get() = packageName.asString()

  /** The class that a declaration, a typealias of it or a type names. */
  private fun Any?.cls(): KSClassDeclaration = when (this) {
    is KSType -> declaration.cls()
    is KSTypeAlias -> type.resolve().declaration.cls()
    else -> this as KSClassDeclaration
  }

  /** Each of this declaration's annotations named `me.zenbemex.cream.[name]`, as the list of its argument values. */
  private fun KSAnnotated.args(name: String) = annotations
    .filter { it.annotationType.resolve().declaration.qualifiedName?.asString() == "me.zenbemex.cream.$name" }
    .map { a -> a.arguments.flatMap { it.value as? List<*> ?: listOf(it.value) } }
    .toList()

  /** The type as Kotlin source, fully qualified. */
  private fun KSType.code(): String = declaration.qualifiedName!!.asString() +
    (if (arguments.isEmpty()) "" else arguments.joinToString(prefix = "<", postfix = ">") { a ->
      a.variance.label.let { if (it == "*") it else "$it ${a.type!!.resolve().code()}".trim() }
    }) + if (isMarkedNullable) "?" else ""
}
