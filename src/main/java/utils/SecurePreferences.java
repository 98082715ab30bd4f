package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences whose values (and keys, when asked) are stored encrypted with AES under a key
 * derived from the secure key given to the constructor.
 */
public class SecurePreferences {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private final SharedPreferences preferences;
    private final SecretKeySpec secretKey;
    private final boolean encryptKeys;

    public SecurePreferences(Context context, String preferenceName, String secureKey, boolean encryptKeys) {
        this.preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        this.encryptKeys = encryptKeys;
        try {
            // AES-256 key: SHA-256 of the secure key.
            byte[] key = MessageDigest.getInstance("SHA-256").digest(secureKey.getBytes(StandardCharsets.UTF_8));
            this.secretKey = new SecretKeySpec(key, "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stores the value encrypted; a null value removes the key.
     */
    public void put(String key, String value) {
        if (value == null) {
            removeValue(key);
        } else {
            preferences.edit().putString(toKey(key), encrypt(value, false)).apply();
        }
    }

    /**
     * The stored value decrypted, or defaultValue when the key is absent or cannot be read.
     */
    public String getString(String key, String defaultValue) {
        String stored = preferences.getString(toKey(key), null);
        if (stored == null) {
            return defaultValue;
        }
        String value = decrypt(stored);
        return value != null ? value : defaultValue;
    }

    public boolean containsKey(String key) {
        return preferences.contains(toKey(key));
    }

    public void removeValue(String key) {
        preferences.edit().remove(toKey(key)).apply();
    }

    // Keys are encrypted with a fixed IV, so the same key always maps to the same entry.
    private String toKey(String key) {
        return encryptKeys ? encrypt(key, true) : key;
    }

    // Base64 of IV + cipher text; the IV is random for values and zero for keys.
    private String encrypt(String text, boolean fixedIv) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            if (!fixedIv) {
                new SecureRandom().nextBytes(iv);
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String decrypt(String stored) {
        try {
            byte[] data = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(Arrays.copyOfRange(data, 0, IV_LENGTH)));
            byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            UTILS.DebugLog("SecurePreferences", e);
            return null;
        }
    }
}
