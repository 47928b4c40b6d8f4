/*
 * Small platform helpers: random UUID-shaped strings, the current time in milliseconds, and a
 * description string built from JVM system properties.
 */
package com.solvidor.clientcore.core

/**
 * Joins random hex groups of 8, 4, 4, 4 and 12 characters with dashes, for 36 characters in total.
 */
fun generateUUID(): String =
    uuidToken(8) + "-" + uuidToken(4) + "-" + uuidToken(4) + "-" + uuidToken(4) + "-" + uuidToken(12)

fun generateTimeStamp(): Number = System.currentTimeMillis()

val platform = System.getProperty("java.vm.version") + " " + System.getProperty("java.vm.vendor") + System.getProperty("java.vm.name")

// Random lowercase hex string of the given length
private fun uuidToken(len: Int): String {
    val letters = listOf('a', 'b', 'c', 'd', 'e', 'f')
    var token = ""
    for (i in 1..len) {
        // The range 0..15 includes both ends; values 10 to 15 map to a to f, so 12 becomes
        // letters[2], which is 'c'.
        val digit = (0..15).random()
        token += if (digit < 10) digit else letters[digit - 10]
    }
    return token
}
