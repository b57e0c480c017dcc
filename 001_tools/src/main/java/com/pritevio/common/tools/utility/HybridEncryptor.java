/*
 * Builds hybrid encryption from JDK primitives: RSA key pairs and AES keys are generated and
 * stored as Base64 PEM text, an AES key is wrapped and unwrapped with RSA-OAEP, and stream or file
 * content is encrypted with AES-CBC. Encrypted output is the 16-byte IV in clear followed by the
 * ciphertext, and decryptStream reads that same prefix back, so the two must stay in step. The
 * ByEncKey methods chain the steps: read a PEM file holding an RSA-wrapped AES key, unwrap it with
 * the private key, then encrypt or decrypt. All members are static and share no state.
 */
package com.pritevio.common.tools.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class HybridEncryptor {

    /**
     * Generate a secret key for file encryption/decryption
     */
    public static SecretKey generateSecretKey(String algorithm) throws Exception {
        KeyGenerator keyGen = KeyGenerator.getInstance(algorithm);
        // The size is fixed at 256 bits whatever algorithm is passed, so the algorithm must
        // support a 256-bit key size.
        keyGen.init(256);
        return keyGen.generateKey();
    }

    public static SecretKey generateAESKey() throws Exception {
        KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        keyGen.init(256);
        return keyGen.generateKey();
    }

    /**
     * Generate RSA key pair
     */

    public static KeyPair generateRSAKeyPair() throws Exception {
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
        // A 2048-bit modulus gives 256-byte RSA ciphertexts; with the OAEP SHA-256 padding used
        // below at most 190 bytes can be wrapped, enough for a 32-byte AES key.
        keyPairGen.initialize(2048);
        return keyPairGen.generateKeyPair();
    }

    /**
     * Save key to PEM file
     */
    public static void saveKeyToPEM(String filename, Key key, String keyType) throws IOException {
        // keyType becomes part of the armour: "PUBLIC" gives -----BEGIN PUBLIC KEY-----, the form
        // loadPublicKeyFromPEM strips, and "PRIVATE" or "SECRET" match the other loaders.
        String header = "-----BEGIN " + keyType + " KEY-----";
        String footer = "-----END " + keyType + " KEY-----";
        // MIME encoding breaks the Base64 text into 64-character lines; the loaders remove all
        // whitespace before decoding, so the breaks do not matter on reading.
        String encoded = Base64.getMimeEncoder(64, new byte[]{'\n'}).encodeToString(key.getEncoded());

        try (PrintWriter out = new PrintWriter(filename)) {
            out.println(header);
            out.println(encoded);
            out.println(footer);
        }
    }

    /**
     * Meant for raw bytes such as encryptKeyWithRSA output; loadAESKeyFromEncryptKeyPEM only
     * strips armour of type ENCRYPT-SECRET, so keyType must be "ENCRYPT-SECRET" for the file to
     * load back.
     */
    public static void saveEncryptKeyToPEM(String filename, byte[] encKey, String keyType) throws IOException {
        String header = "-----BEGIN " + keyType + " KEY-----";
        String footer = "-----END " + keyType + " KEY-----";
        String encoded = Base64.getMimeEncoder(64, new byte[]{'\n'}).encodeToString(encKey);

        try (PrintWriter out = new PrintWriter(filename)) {
            out.println(header);
            out.println(encoded);
            out.println(footer);
        }
    }

    public static SecretKey loadAESKeyFromPEM(String filename) throws Exception {
        return loadSecretKeyFromPEM(filename, "AES");
    }

    public static SecretKey loadAESKeyFromEncryptKeyPEM(String encSecretKeyPath, String privateKeyPath) throws Exception {
        String pem = new String(Files.readAllBytes(new File(encSecretKeyPath).toPath()));
        // The word pattern matches both BEGIN and END, so both armour lines go; the second replace
        // joins the Base64 lines into one string.
        String base64 = pem.replaceAll("-----\\w+ ENCRYPT-SECRET KEY-----" , "").replaceAll("\\s", "");
        byte[] encryptedAESKey = Base64.getDecoder().decode(base64);
        // Must be the private half of the pair whose public key wrapped the AES key, otherwise
        // OAEP decryption throws.
        PrivateKey privateKey = loadPrivateKeyFromPEM(privateKeyPath);
        return decryptAESKeyWithRSA(privateKey, encryptedAESKey);
    }

    public static SecretKey loadSecretKeyFromPEM(String filename, String algorithm) throws Exception {
        String pem = new String(Files.readAllBytes(new File(filename).toPath()));
        String base64 = pem.replaceAll("-----\\w+ SECRET KEY-----", "").replaceAll("\\s", "");
        byte[] decoded = Base64.getDecoder().decode(base64);
        // The decoded bytes become the key unchanged, so a 32-byte value yields a 256-bit AES key.
        return new SecretKeySpec(decoded, algorithm);
    }

    /**
     * Load public key from PEM file
     */
    public static PublicKey loadPublicKeyFromPEM(String filename) throws Exception {
        String pem = new String(Files.readAllBytes(new File(filename).toPath()));
        String base64 = pem.replaceAll("-----\\w+ PUBLIC KEY-----", "").replaceAll("\\s", "");
        byte[] decoded = Base64.getDecoder().decode(base64);

        // X.509 SubjectPublicKeyInfo is the encoding RSA public keys return from getEncoded, so
        // keys written by saveKeyToPEM load back here, as PKCS#8 does for private keys below.
        X509EncodedKeySpec spec = new X509EncodedKeySpec(decoded);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        return kf.generatePublic(spec);
    }

    /**
     * Load private key from PEM file
     */
    public static PrivateKey loadPrivateKeyFromPEM(String filename) throws Exception {
        String pem = new String(Files.readAllBytes(new File(filename).toPath()));
        String base64 = pem.replaceAll("-----\\w+ PRIVATE KEY-----", "").replaceAll("\\s", "");
        byte[] decoded = Base64.getDecoder().decode(base64);

        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(decoded);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        return kf.generatePrivate(spec);
    }

    /**
     * Encrypt AES key with RSA public key
     */

    public static byte[] encryptAESKeyWithRSA(PublicKey publicKey, SecretKey aesKey) throws Exception {
        return encryptKeyWithRSA(publicKey, aesKey.getEncoded());
    }

    public static byte[] encryptKeyWithRSA(PublicKey publicKey, byte[] plainText) throws Exception {
        // OAEP randomises the padding, so wrapping the same key twice gives different outputs;
        // decryptKeyWithRSA must name the same transformation.
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(plainText);
    }

    /**
     * Decrypt key with RSA private key
     */
    public static byte[] decryptKeyWithRSA(PrivateKey privateKey, byte[] encryptedKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(encryptedKey);
    }

    /**
     * Decrypt AES key with RSA private key
     */
    public static SecretKey decryptAESKeyWithRSA(PrivateKey privateKey, byte[] encryptedKey) throws Exception {
        return new SecretKeySpec(decryptKeyWithRSA(privateKey, encryptedKey), "AES");
    }

    /**
     * Encrypt file using AES-CBC
     */
    public static File encryptFile(File inputFile, File outputFile, SecretKey aesKey, IvParameterSpec iv) throws Exception {

        FileInputStream fis = new FileInputStream(inputFile);
        FileOutputStream fos = new FileOutputStream(outputFile);

        // encryptStream closes fos through its CipherOutputStream, so the later fos.close() has no
        // further effect.
        encryptStream(fis, fos, aesKey, iv);

        fis.close();
        fos.close();

        return outputFile;
    }

    public static OutputStream encryptStream(InputStream input, OutputStream output, SecretKey aesKey, IvParameterSpec iv) throws Exception {
        // PKCS5 padding always adds 1 to 16 bytes: a 100-byte input gives 112 bytes of ciphertext
        // and a 4096-byte input gives 4112, each after the 16 IV bytes.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, aesKey, iv);

        // Closing the CipherOutputStream writes the final padded block and also closes output, so
        // the stream returned is already closed.
        try (CipherOutputStream cos = new CipherOutputStream(output, cipher)) {
            // the IV is written in clear ahead of the ciphertext
            output.write(iv.getIV());

            byte[] buffer = new byte[4096];
            int read;
            // Input is read in chunks of up to 4096 bytes until it reports end of stream; input
            // itself is left open.
            while ((read = input.read(buffer)) != -1) {
                cos.write(buffer, 0, read);
            }
        }

        return output;
    }

    /**
     * Decrypt file with AES-CBC
     */
    public static File decryptFile(File inputFile, File outputFile, SecretKey aesKey) throws Exception  {


        FileInputStream input = new FileInputStream(inputFile);
        FileOutputStream output = new FileOutputStream(outputFile);

        decryptStream(input, output, aesKey);

        input.close();
        output.close();

        return outputFile;
    }

    public static OutputStream decryptStream(InputStream input, OutputStream output, SecretKey aesKey) throws Exception {
        // the first 16 bytes of the stream hold the IV
        byte[] ivBytes = new byte[16];
        // Consumes the IV prefix that encryptStream writes, leaving the stream at the first
        // ciphertext byte.
        input.read(ivBytes);
        IvParameterSpec iv = new IvParameterSpec(ivBytes);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, aesKey, iv);

        // CipherInputStream removes the padding at end of stream and closing it closes input;
        // output is left open, unlike in encryptStream.
        try (CipherInputStream cis = new CipherInputStream(input, cipher)) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = cis.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        }

        return output;
    }

    /**
     * 16 bytes is the AES block size and so the IV length CBC needs; a fresh random IV per call
     * makes two encryptions of the same data under one key differ.
     */
    private static IvParameterSpec generateRandomIv() {
        byte[] ivBytes = new byte[16];
        new SecureRandom().nextBytes(ivBytes);
        return new IvParameterSpec(ivBytes);
    }

    /**
     * The AES key is unwrapped with the RSA private key even for encryption, so both directions
     * need the same two PEM files.
     */
    public static OutputStream encryptStreamByEncKey(InputStream input, OutputStream output, String encSecretKeyPath, String privateKeyPath) throws Exception {
        SecretKey aesKey = loadAESKeyFromEncryptKeyPEM(encSecretKeyPath, privateKeyPath);
        IvParameterSpec iv = generateRandomIv();
        return encryptStream(input, output, aesKey, iv);
    }

    public static File encryptFileByEncKey(File input, File output, String encSecretKeyPath, String privateKeyPath) throws Exception {
        SecretKey aesKey = loadAESKeyFromEncryptKeyPEM(encSecretKeyPath, privateKeyPath);
        IvParameterSpec iv = generateRandomIv();
        return encryptFile(input, output, aesKey, iv);
    }

    public static OutputStream decryptStreamByEncKey(InputStream input, OutputStream output, String encSecretKeyPath, String privateKeyPath) throws Exception {
        SecretKey aesKey = loadAESKeyFromEncryptKeyPEM(encSecretKeyPath, privateKeyPath);
        return decryptStream(input, output, aesKey);
    }

    public static File decryptFileByEncKey(File input, File output, String encSecretKeyPath, String privateKeyPath) throws Exception  {
        SecretKey aesKey = loadAESKeyFromEncryptKeyPEM(encSecretKeyPath, privateKeyPath);
        return decryptFile(input, output, aesKey);
    }

    /**
     * Needs a wrapped AES key file and its private key file at fixed paths and stops with a
     * message if either is missing; a first argument "decrypt" decrypts the sample file, anything
     * else or no argument encrypts it.
     */
    public static void main(String[] args) throws Exception {
        var secretKeyPath = "D:/Temp/enc-secret.key";
        var privateKeyPath = "D:/Temp/private.key";

        if (!new File(secretKeyPath).exists()) {
            System.err.println("Encrypted Secrety Key is not exists.");
            return;
        }

        if (!new File(privateKeyPath).exists()) {
            System.err.println("Private Key is not exists.");
            return;
        }

        if (args.length > 0 && "decrypt".equals(args[0])) {

            HybridEncryptor.decryptFileByEncKey(new File("D:/Temp/Manual_enc.pdf"),
                    new File("D:/Temp/Manual_dec.pdf"),
                    secretKeyPath, privateKeyPath);
        } else {
            HybridEncryptor.encryptFileByEncKey(new File("D:/Temp/Manual.pdf"), new File("D:/Temp/Manual_enc.pdf"),secretKeyPath, privateKeyPath);
        }

    }
}
