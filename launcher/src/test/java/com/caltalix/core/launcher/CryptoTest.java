package com.caltalix.core.launcher;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caltalix.core.DTOFactory;
import com.caltalix.core.communication.api.CommunicationService;
import com.caltalix.core.communication.dto.AddressDTO;
import com.caltalix.core.crypto.api.CipherMode;
import com.caltalix.core.crypto.api.CipherSuite;
import com.caltalix.core.crypto.api.CryptoService;
import com.caltalix.core.crypto.api.CryptoServiceAware;
import com.caltalix.core.messaging.dto.EventDTO;

import java.io.ByteArrayInputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CCMBlockCipher;
import org.bouncycastle.crypto.modes.CCMModeCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;
import org.osgi.service.cm.ManagedService;
import org.osgi.framework.launch.Framework;

/**
 * 005_crypto as its Activator joins it: the CryptoService that a CryptoServiceAware service gets.
 * The CommunicationService is the test's own recorder.
 */
class CryptoTest {

	private static final String DEVICE = "device1";
	private static final String TEXT = "hello caltalix";

	@TempDir
	static Path dir;
	private static Framework framework;
	private static CryptoService crypto;
	private static Map<String, Object> keys;
	private static final List<EventDTO> sent = new ArrayList<>();
	private static final CommunicationService recorder = (address, event) -> sent.add(event);
	private static final AddressDTO address = new AddressDTO().setIdentifier("addr").setTo(DEVICE);

	@BeforeAll
	@SuppressWarnings("unchecked")
	static void start() throws Exception {
		Path keyStore = dir.resolve("keystore_end2end.p12");
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", DEVICE, "-dname", "CN=" + DEVICE, "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
				"-storetype", "PKCS12", "-keystore", keyStore.toString(), "-storepass", "test-secret").inheritIO().start();
		assertEquals(0, keytool.waitFor());

		framework = EmbeddedFelix.start(dir.resolve("felix"), "bcprov-", "com.caltalix.core.crypto-");
		// the key store settings, as Config Admin hands them in
		Hashtable<String, Object> config = new Hashtable<>();
		config.put("keystore.path", keyStore.toString());
		config.put("keystore.password", "test-secret");
		config.put("trustedcertstore.path", dir.resolve("none.jks").toString());
		config.put("trustedcertstore.password", "test-secret");
		EmbeddedFelix.service(framework, ManagedService.class).updated(config);

		AtomicReference<CryptoService> injected = new AtomicReference<>();
		framework.getBundleContext().registerService(CryptoServiceAware.class, injected::set, null);
		crypto = injected.get();

		Bundle bundle = Arrays.stream(framework.getBundleContext().getBundles())
				.filter(b -> "com.caltalix.core.crypto".equals(b.getSymbolicName())).findFirst().get();
		keys = (Map<String, Object>) bundle.loadClass("com.caltalix.core.crypto.keys.KeyStorage")
				.getMethod("getInstance", Object.class).invoke(null, String.class);
	}

	@AfterAll
	static void stop() throws Exception {
		EmbeddedFelix.stop(framework);
	}

	@Test
	void plainAutoAndChallenge() throws Exception {
		EventDTO event = event(TEXT);
		assertTrue(crypto.sendMessage(address, event, CipherMode.PLAIN, recorder));
		assertSame(event, last());
		assertTrue(crypto.sendMessage(address, event, CipherMode.AUTO, recorder));
		assertSame(event, last());

		keys.put(DEVICE + "~AUTOMODE", "AES256_GCM");
		assertTrue(crypto.sendMessage(address, event, CipherMode.AUTO, recorder));
		assertEquals(CipherMode.AES256_GCM, last().getCipherState());
		assertEquals(TEXT, decrypt(CipherMode.AES256_GCM, last().getBody()));
		keys.remove(DEVICE + "~AUTOMODE");

		int count = sent.size();
		assertTrue(crypto.sendMessage(address, event, CipherMode.CR_AUTH_REQUEST, recorder));
		assertEquals(count, sent.size());
		assertNotNull(keys.get(DEVICE + "~CHALLENGE"));
	}

	@Test
	void encryptsInEachAesFamily() throws Exception {
		for (CipherMode mode : new CipherMode[] { CipherMode.AES128_GCM, CipherMode.AES192_CCM, CipherMode.AES256_CBC,
				CipherMode.AES128_CBC_HS256 }) {
			assertTrue(crypto.sendMessage(address, event(TEXT), mode, recorder), mode.name());
			assertEquals(mode, last().getCipherState());
			assertNotEquals(TEXT, last().getBody());
			assertEquals(TEXT, decrypt(mode, last().getBody()), mode.name());
		}
	}

	@Test
	void rsa() throws Exception {
		assertTrue(crypto.sendMessage(address, event(TEXT), CipherMode.RSA_ECB, recorder));
		assertEquals(CipherMode.RSA_ECB, last().getCipherState());
		assertEquals(TEXT, crypto.getCipherSuite().decryptWithRSA(DEVICE, DEVICE, last().getBody()));

		int count = sent.size();
		assertFalse(crypto.sendMessage(address, event("x".repeat(300)), CipherMode.RSA_ECB, recorder));
		assertEquals(count, sent.size());
	}

	@Test
	void signsAndVerifies() throws Exception {
		CipherSuite suite = crypto.getCipherSuite();
		String signed = suite.signWithRSA(DEVICE, "peer", TEXT);
		assertTrue(suite.verifyRSASignature(DEVICE, "peer", signed));
		assertFalse(suite.verifyRSASignature(DEVICE, "peer", signed.replace(TEXT, "hello Caltalix")));

		X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
				new ByteArrayInputStream(Base64.getDecoder().decode(suite.getPublicKeyCertificate(DEVICE))));
		assertEquals("CN=" + DEVICE, certificate.getSubjectX500Principal().getName());
	}

	@Test
	void sslContext() {
		assertNotNull(crypto.getSSLContext());
	}

	private static EventDTO event(String body) {
		return DTOFactory.createEvent(DEVICE, DEVICE, "caltalix.test", CipherMode.PLAIN, body);
	}

	private static EventDTO last() {
		return sent.get(sent.size() - 1);
	}

	/** Decrypts with the key that CryptoServiceProxy keeps per address identifier and AES size. */
	private static String decrypt(CipherMode mode, String body) throws Exception {
		byte[] key = Base64.getDecoder().decode((String) keys.get("addr~" + mode.name().substring(0, 6)));
		byte[] data = Base64.getDecoder().decode(body);
		String family = mode.name().substring(7);
		int ivLength = family.startsWith("CBC") ? 16 : 12;
		int end = data.length;
		if (family.startsWith("CBC_HS")) {
			Mac mac = Mac.getInstance("HmacSHA" + family.substring(6));
			mac.init(new SecretKeySpec(key, mac.getAlgorithm()));
			end -= mac.getMacLength();
			assertArrayEquals(mac.doFinal(Arrays.copyOf(data, end)), Arrays.copyOfRange(data, end, data.length));
		}
		byte[] iv = Arrays.copyOf(data, ivLength);
		byte[] cipherText = Arrays.copyOfRange(data, ivLength, end);
		if (family.equals("CCM")) {
			CCMModeCipher ccm = CCMBlockCipher.newInstance(AESEngine.newInstance());
			ccm.init(false, new AEADParameters(new KeyParameter(key), 128, iv));
			byte[] plain = new byte[ccm.getOutputSize(cipherText.length)];
			ccm.doFinal(plain, ccm.processBytes(cipherText, 0, cipherText.length, plain, 0));
			return new String(plain, UTF_8);
		}
		Cipher cipher = Cipher.getInstance(family.equals("GCM") ? "AES/GCM/NoPadding" : "AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
				family.equals("GCM") ? new GCMParameterSpec(128, iv) : new IvParameterSpec(iv));
		return new String(cipher.doFinal(cipherText), UTF_8);
	}

}
