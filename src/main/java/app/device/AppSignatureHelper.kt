/*
 * Derives short hashes from the app's own signing certificates, one per signer. Each hash comes
 * from the package name joined with the signature, trimmed to an 11-character Base64 string.
 * getAppSignatures reads the signers from the package manager and runs each one through
 * computeHash, skipping any that fail.
 */
package app.device

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Base64
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

object AppSignatureHelper {

    fun getAppSignatures(context: Context): List<String> {
        val appCodes = ArrayList<String>()

        try {
            val packageName = context.packageName
            val packageManager = context.packageManager
            // On API 28 and above the signers come from signingInfo, which may be null. Older
            // versions use the signatures array.
            val signatures =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    packageManager.getPackageInfo(packageName,
                        PackageManager.GET_SIGNING_CERTIFICATES
                    ).signingInfo?.apkContentsSigners
                } else {
                    packageManager.getPackageInfo(
                        packageName,
                        PackageManager.GET_SIGNATURES
                    ).signatures
                }
            signatures?.forEach { signature ->
                val hash = computeHash(packageName, signature.toCharsString())
                if (hash != null) {
                    appCodes.add(String.format("%s", hash))
                }
            }
        } catch (e: Exception) {

        }
        // Any exception returns the hashes gathered so far, which may be an empty list.
        return appCodes
    }

    fun computeHash(packageName: String, appSignature: String): String? {
        val appInfo = "$packageName $appSignature"
        return try {
            val messageDigest = MessageDigest.getInstance("SHA-256")
            messageDigest.update(appInfo.toByteArray(StandardCharsets.UTF_8))
            var hashSignature = messageDigest.digest()

            // Keeps 9 of the 32 digest bytes. Those 72 bits encode to exactly 12 Base64 characters
            // with no padding, and the next line keeps 11 of them.
            hashSignature = hashSignature.copyOfRange(0, 9)
            val base64Hash = Base64.encodeToString(
                hashSignature,
                Base64.NO_PADDING or Base64.NO_WRAP
            )
            base64Hash.substring(0, 11)
        } catch (e: Exception) {
            null
        }
    }
}
