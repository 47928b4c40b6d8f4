/*
 * Holds the callback the store runs when its reducer's state changes.
 */
package com.solvidor.clientcore.redux

class StoredSubscription(val callback: () -> Unit)
