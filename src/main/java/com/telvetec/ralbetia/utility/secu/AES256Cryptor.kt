package com.telvetec.ralbetia.utility.secu

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-256 (GCM) encryption of short texts such as the user token. The key comes from the passphrase
 * by PBKDF2 with a random salt; the output is Base64 of salt + IV + cipher text, so the same text
 * encrypts differently each time.
 */
object AES256Cryptor {

    private const val KEY_ALGORITHM = "PBKDF2WithHmacSHA1"
    private const val CIPHER_ALGORITHM = "AES/GCM/NoPadding"
    private const val ITERATIONS = 10000
    private const val KEY_LENGTH = 256
    private const val SALT_LENGTH = 16
    private const val IV_LENGTH = 12
    private const val TAG_LENGTH = 128

    private val random = SecureRandom()

    private fun key(passphrase: String, salt: ByteArray): SecretKeySpec {
        val spec = PBEKeySpec(passphrase.toCharArray(), salt, ITERATIONS, KEY_LENGTH)
        // The 10000 PBKDF2 iterations run on every encrypt and decrypt, because the key depends on
        // each text's salt.
        val keyBytes = SecretKeyFactory.getInstance(KEY_ALGORITHM).generateSecret(spec).encoded
        return SecretKeySpec(keyBytes, "AES")
    }

    fun encrypt(plainText: String, passphrase: String): String {
        // A fresh salt and IV on each call keep an IV from ever repeating under the same key,
        // which GCM depends on.
        val salt = ByteArray(SALT_LENGTH).also { random.nextBytes(it) }
        val iv = ByteArray(IV_LENGTH).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance(CIPHER_ALGORITHM)
        cipher.init(Cipher.ENCRYPT_MODE, key(passphrase, salt), GCMParameterSpec(TAG_LENGTH, iv))
        val encrypted = cipher.doFinal(plainText.toByteArray(Charsets.UTF_8))
        // The layout is 16 salt bytes, then 12 IV bytes, then the cipher text with its 16-byte
        // tag. A 5-byte text gives 49 bytes, or 68 Base64 characters.
        return Base64.encodeToString(salt + iv + encrypted, Base64.NO_WRAP)
    }

    /**
     * Null when the text was not made by [encrypt] with this passphrase (bad Base64, too short,
     * or failing the GCM check).
     */
    fun decrypt(cipherText: String, passphrase: String): String? {
        return try {
            // NO_WRAP matches the encoding used in encrypt. Malformed Base64 throws and is caught
            // below.
            val data = Base64.decode(cipherText, Base64.NO_WRAP)
            // copyOfRange throws when the data is shorter than the salt and IV together, 28 bytes,
            // and this ends as null.
            val salt = data.copyOfRange(0, SALT_LENGTH)
            val iv = data.copyOfRange(SALT_LENGTH, SALT_LENGTH + IV_LENGTH)
            val cipher = Cipher.getInstance(CIPHER_ALGORITHM)
            cipher.init(Cipher.DECRYPT_MODE, key(passphrase, salt), GCMParameterSpec(TAG_LENGTH, iv))
            // doFinal checks the GCM tag first, so a wrong passphrase or altered bytes throw
            // instead of returning text.
            String(cipher.doFinal(data, SALT_LENGTH + IV_LENGTH, data.size - SALT_LENGTH - IV_LENGTH), Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
