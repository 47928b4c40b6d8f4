/*
 * Holds a list of translators of any element type and returns it unchanged.
 */
package app.translators

class TranslatorList(translators: List<*>) {
    private val translators: List<*>

    init {
        this.translators = translators
    }

    fun getTranslators(): List<*> {
        return translators
    }
}
