/*
 * Encrypts a string with DES in ECB mode with PKCS5 padding under the fixed KEY and returns the
 * ciphertext as Base64 without line breaks.
 */
package com.cytador.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DEScoder {

    public static final String KEY = "cytador8";

    public static String encrypt(String data) {
        try {
            // DESKeySpec uses the first 8 bytes of the UTF-8 key.
            DESKeySpec spec = new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec));
            byte[] out = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Every failure, including a null data argument, is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
