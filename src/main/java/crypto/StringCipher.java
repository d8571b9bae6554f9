/*
 * Encrypts strings for storage and reads them back. init derives the AES key from the package name
 * and must run before encrypt or decrypt, after ContextUtil holds the context. encrypt turns
 * crypto failures into IllegalStateException, while decrypt logs them and gives null.
 */
package crypto;

import android.util.Base64;

import com.yr.gamesdk.utils.ContextUtil;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts what the stores keep: AES/CBC with a random IV written before the cipher text, Base64.
 * The key is the MD5 of the game's package name, so it stays the same across restarts.
 */
public class StringCipher {
    /**
     * With PKCS5 padding the body grows to the next multiple of 16 bytes: a 5-byte text becomes 16
     * bytes, 32 with the IV, and 44 Base64 characters.
     */
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static StringCipher instance;
    private SecretKeySpec key;

    public static StringCipher getInstance() {
        if (instance == null) {
            synchronized (StringCipher.class) {
                if (instance == null) {
                    instance = new StringCipher();
                }
            }
        }
        return instance;
    }

    public void init() {
        try {
            // MD5 gives 16 bytes, so the key is AES-128.
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    ContextUtil.getApplicationContext().getPackageName().getBytes(StandardCharsets.UTF_8));
            key = new SecretKeySpec(digest, "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String encrypt(String plain) {
        try {
            // A fresh IV on each call makes the same text encrypt differently each time, so stored
            // values can't be compared as cipher text.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gives null for "" and for text that was not written by encrypt with this key.
     */
    public String decrypt(String encrypted) {
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            // The IV takes 16 bytes and at least one 16-byte block must follow, so input of 16
            // bytes or fewer is rejected.
            if (in.length <= 16) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // Bad Base64 raises IllegalArgumentException and a failed padding check raises a
            // GeneralSecurityException; both are logged as errors, which show even outside debug
            // mode.
            SDKLoggerUtil.getLogger().e("StringCipher", "decrypt failed: " + e);
            return null;
        }
    }
}
