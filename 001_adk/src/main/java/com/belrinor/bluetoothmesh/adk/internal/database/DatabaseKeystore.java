/*
 * Encrypts and decrypts database content with an AES key kept in the Android Keystore under a
 * fixed alias, using CBC mode with PKCS7 padding. The constructor loads the keystore, creates the
 * single Cipher and makes sure the key exists. Every encrypt or decrypt call fetches the key again
 * and reinitialises that shared Cipher, so calls must not overlap. Encrypted output is the Base64
 * ciphertext, then the separator, then the Base64 IV; decryption splits this text apart again.
 */
package com.belrinor.bluetoothmesh.adk.internal.database;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class DatabaseKeystore {
    private static final String PROVIDER = "AndroidKeyStore";
    private static final String ALIAS = "BluetoothMeshDatabase";
    /**
     * The characters '-' and '_' are not in the standard Base64 alphabet, so this separator cannot
     * appear inside either encoded part.
     */
    private static final String CIPHER_IV_SEPARATOR = "-_-";

    private final KeyStore keyStore;
    private final Cipher cipher;

    public DatabaseKeystore() throws DatabaseException {
        try {
            keyStore = KeyStore.getInstance(PROVIDER);
            keyStore.load(null);
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

            if (getKey() == null)
                createKey();

        } catch ( KeyStoreException | NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException |
                CertificateException | NoSuchPaddingException | IOException e) {
            throw new DatabaseException(e);
        }
    }

    /**
     * Reloads the keystore, returns the stored key if the alias has an entry, and otherwise
     * generates a new key, so it never returns null.
     */
    private SecretKey getKey() throws DatabaseException {
        try {
            keyStore.load(null);
            KeyStore.SecretKeyEntry secretKeyEntry = (KeyStore.SecretKeyEntry) keyStore.getEntry(ALIAS, null);
            if (secretKeyEntry != null)
                return secretKeyEntry.getSecretKey();
            else
                return createKey();
        } catch (IOException | InvalidAlgorithmParameterException | NoSuchProviderException | NoSuchAlgorithmException | CertificateException | KeyStoreException | UnrecoverableEntryException e) {
            throw new DatabaseException(e);
        }
    }

    /**
     * Generating with this spec stores the key in the Android Keystore under ALIAS, so later
     * lookups find it. The key is limited to CBC and PKCS7, which must match the Cipher
     * transformation or initialisation fails.
     */
    private SecretKey createKey() throws
            NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, PROVIDER);
        KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .build();
        keyGenerator.init(keyGenParameterSpec);
        return keyGenerator.generateKey();
    }

    String encryptBytes(byte[] bytes) throws DatabaseException {
        try {
            // No IV is passed in encrypt mode, so the cipher generates a fresh one, which is read
            // back and appended so decryption can use it.
            cipher.init(Cipher.ENCRYPT_MODE, getKey());
            byte[] dataEncrypted = cipher.doFinal(bytes);
            return Base64.encodeToString(dataEncrypted, Base64.DEFAULT) + CIPHER_IV_SEPARATOR + Base64.encodeToString(cipher.getIV(), Base64.DEFAULT);
        } catch (IllegalBlockSizeException | BadPaddingException | InvalidKeyException e) {
            throw new DatabaseException(e);
        }
    }

    String encryptString(String string) throws DatabaseException {
        // Text is encoded as UTF-8 before encryption.
        return encryptBytes(string.getBytes(StandardCharsets.UTF_8));
    }

    byte[] decryptBytes(String string) throws DatabaseException {
        try {
            // data[0] is the ciphertext and data[1] is the IV. Input without the separator fails
            // with an ArrayIndexOutOfBoundsException, which is not wrapped.
            String[] data = string.split(CIPHER_IV_SEPARATOR);
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(Base64.decode(data[1], Base64.DEFAULT)));
            byte[] bytesDecrypted = cipher.doFinal(Base64.decode(data[0], Base64.DEFAULT));
            return bytesDecrypted;
        } catch (InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException | InvalidKeyException e) {
            throw new DatabaseException(e);
        }
    }

    String decryptString(String string) throws DatabaseException {
        // Decodes with the platform default charset, which is UTF-8 on Android and so matches
        // encryptString.
        return new String(decryptBytes(string));
    }
}
