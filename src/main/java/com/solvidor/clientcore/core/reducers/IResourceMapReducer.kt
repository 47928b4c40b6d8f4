package com.solvidor.clientcore.core.reducers

/**
 * A state holding resources by id. lastModified names the resource the last change touched, so
 * subscribers can look at that one only.
 */
interface IResourceMapReducer<T> {
    var lastModified: String?
    val items: MutableMap<String, T>
}

/**
 * Runs block on the resource in place and marks it as last modified. Returns null, meaning no
 * change, when no resource has that id.
 */
internal fun <S : IResourceMapReducer<T>, T> S.modify(id: String, block: T.() -> Unit): S? {
    val item = items[id] ?: return null
    item.block()
    lastModified = id
    return this
}

/**
 * Stores the resource block builds under id, replacing any earlier one, and marks it as last
 * modified.
 */
internal fun <S : IResourceMapReducer<T>, T> S.new(id: String, block: () -> T): S {
    items[id] = block()
    lastModified = id
    return this
}
