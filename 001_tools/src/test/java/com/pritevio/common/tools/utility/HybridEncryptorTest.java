/*
 * Exercises a hybrid RSA/AES round trip. The test makes an AES key and an RSA pair and stores all
 * three keys as PEM files. It then wraps the AES key with the public key and stores the wrapped
 * bytes as a fourth PEM. It checks that file and stream encryption through the wrapped key decrypt
 * back to the same 10000 bytes, and that a different private key fails.
 */
package com.pritevio.common.tools.utility;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.util.Random;

import javax.crypto.SecretKey;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HybridEncryptorTest {
	@TempDir
	Path dir;

	@Test
	void encryptsAndDecryptsWithPemKeysAndWrappedAesKey() throws Exception {
		byte[] data = new byte[10000];
		// The fixed seed 7 makes the random payload the same on every run.
		new Random(7).nextBytes(data);
		File plain = dir.resolve("plain.bin").toFile();
		Files.write(plain.toPath(), data);
		String secret = dir.resolve("secret.pem").toString(), pub = dir.resolve("public.pem").toString();
		String priv = dir.resolve("private.pem").toString(), encSecret = dir.resolve("enc-secret.pem").toString();

		SecretKey aes = HybridEncryptor.generateAESKey();
		KeyPair rsa = HybridEncryptor.generateRSAKeyPair();
		HybridEncryptor.saveKeyToPEM(secret, aes, "SECRET");
		HybridEncryptor.saveKeyToPEM(pub, rsa.getPublic(), "PUBLIC");
		HybridEncryptor.saveKeyToPEM(priv, rsa.getPrivate(), "PRIVATE");
		// The AES key and public key are read back from their PEM files, so the save and load pair
		// is exercised before the key is wrapped.
		byte[] wrapped = HybridEncryptor.encryptAESKeyWithRSA(HybridEncryptor.loadPublicKeyFromPEM(pub), HybridEncryptor.loadAESKeyFromPEM(secret));
		HybridEncryptor.saveEncryptKeyToPEM(encSecret, wrapped, "ENCRYPT-SECRET");

		File enc = dir.resolve("enc.bin").toFile(), dec = dir.resolve("dec.bin").toFile();
		HybridEncryptor.encryptFileByEncKey(plain, enc, encSecret, priv);
		// Decrypting with the plain AES key from secret.pem succeeds, which shows that
		// encryptFileByEncKey unwraps the stored key with the private key rather than making a
		// fresh one.
		HybridEncryptor.decryptFile(enc, dec, HybridEncryptor.loadAESKeyFromPEM(secret));
		assertArrayEquals(data, Files.readAllBytes(dec.toPath()));

		ByteArrayOutputStream encOut = new ByteArrayOutputStream(), decOut = new ByteArrayOutputStream();
		HybridEncryptor.encryptStreamByEncKey(new ByteArrayInputStream(data), encOut, encSecret, priv);
		HybridEncryptor.decryptStreamByEncKey(new ByteArrayInputStream(encOut.toByteArray()), decOut, encSecret, priv);
		assertArrayEquals(data, decOut.toByteArray());

		File dec2 = dir.resolve("dec2.bin").toFile();
		// This reuses the output of encryptFileByEncKey, so the file path and the wrapped-key
		// decrypt path must agree on format.
		HybridEncryptor.decryptFileByEncKey(enc, dec2, encSecret, priv);
		assertArrayEquals(data, Files.readAllBytes(dec2.toPath()));

		// another RSA private key cannot unwrap the AES key
		String otherPriv = dir.resolve("other.pem").toString();
		HybridEncryptor.saveKeyToPEM(otherPriv, HybridEncryptor.generateRSAKeyPair().getPrivate(), "PRIVATE");
		// dec2 already exists here, and any exception counts as the expected refusal.
		assertThrows(Exception.class, () -> HybridEncryptor.decryptFileByEncKey(enc, dec2, encSecret, otherPriv));
	}
}
