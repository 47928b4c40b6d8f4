/*
 * Helpers that read one parameter from a URL-like query string and mask token values in string
 * maps, either returning the masked map or rendering it as "ClassName(key=value, ...)" text.
 */
package com.solvidor.clientcore.utils

/**
 * With no "?" the whole string is parsed; a pair whose split on "=" does not give exactly two
 * parts is skipped, so "a=b=c" never matches; e.g. "x?a=1&b=2" with "b" gives "2", an unknown key
 * gives null.
 */
fun String.getQueryParameter(parameter: String): String? {
    val query = substringAfter("?")
    val parametersArray = query.split("&")

    return parametersArray.firstNotNullOfOrNull {
        val parts = it.split("=")

        // Check if the current string contains our target parameter
        if(parts.size == 2 && parts[0] == parameter) {
            parts[1]
        } else
            null
    }
}

fun Map<String, String>.maskAuthHeader(): Map<String, String> {
    return mapValues { (key, value) ->
        if(key == "Authorization" && value.startsWith("bearer ", ignoreCase = true)) {
            "Bearer <token>"
        }
        else
            value
    }
}

fun Map<String, String>.maskTokenProperty(): Map<String, String> {
    return mapValues { (key, value) ->
        if (key == "token" && value != "null") {
            "<token>"
        } else {
            value
        }
    }
}

fun Any.toMaskedString(properties: Map<String, String>): String {
    val maskedProperties = properties
        .maskTokenProperty()
        .entries
        .joinToString(", ") { (k, v) -> "$k=$v" }

    // The runtime simple class name is used, e.g. Foo with {id=1, token=abc} renders "Foo(id=1,
    // token=<token>)".
    return "${this::class.simpleName}($maskedProperties)"
}
