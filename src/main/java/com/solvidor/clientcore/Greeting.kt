/*
 * Returns constant greeting strings from an instance method and a companion function.
 */
package com.solvidor.clientcore

class Greeting {
    fun greeting(): String {
        return "Hello"
    }
    companion object {
        fun italianGreeting(): String  {
            return "Ciao!"
        }
    }
}
