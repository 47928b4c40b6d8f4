/*
 * Creates any missing parent directories for the file path held in the receiver string.
 */
package file

import java.io.File

internal object FileUtils {
    @JvmStatic
    fun String.ensureParentDirExists() {
        val file = File(this)
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
    }
}
