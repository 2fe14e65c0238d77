package com.bytedance.sdk.b.a

import android.content.Context
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Stand-in for the SDK's Vlog cipher, which the server's config and the game's data go through
 * (the SDK can't be had here): [i] encrypts text (AES-GCM, random IV, Base64), [d] decrypts it and
 * throws on text it did not make. The stand-in API server uses the same.
 */
object Vlog {

    private val key = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest("vlog".toByteArray()), "AES")

    @JvmStatic
    fun i(context: Context?, text: String): String {
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, iv))
        return Base64.getEncoder().encodeToString(iv + cipher.doFinal(text.toByteArray()))
    }

    @JvmStatic
    fun d(context: Context?, text: String): String {
        val bytes = Base64.getDecoder().decode(text)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, bytes, 0, 12))
        return String(cipher.doFinal(bytes, 12, bytes.size - 12))
    }
}
