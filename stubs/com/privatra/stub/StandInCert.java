// Part of the stand-in book service (BookService): the self-signed certificate of its TLS
// listener, made with the JDK's keytool on first use, and a trust store holding it for the app's
// https URLs (javax.net.ssl.trustStore).
package com.privatra.stub;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

class StandInCert {
	private static final String PASS = "standin";
	/** The https hosts the app calls, by name, and any other placeholder host. */
	private static final String NAMES = "SAN=dns:android.novelsite.example,dns:mobile.novelsite.example,dns:m.reader.example,"
			+ "dns:openapi.baidu.com,dns:*.example,dns:localhost,ip:127.0.0.1";
	private static File keyStoreFile;
	private static File trustStoreFile;

	/** The server side: the key and certificate for the TLS listener. */
	static synchronized SSLContext serverContext() throws IOException {
		try {
			KeyStore ks = load(keyStore());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, PASS.toCharArray());
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			return ctx;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/** Points this JVM's https clients at a trust store holding the stand-in's certificate. */
	static synchronized void trustIt() throws IOException {
		try {
			if (trustStoreFile == null) {
				KeyStore ks = load(keyStore());
				Certificate cert = ks.getCertificate("standin");
				KeyStore ts = KeyStore.getInstance("PKCS12");
				ts.load(null, null);
				ts.setCertificateEntry("standin", cert);
				File f = new File(keyStoreFile.getParentFile(), "truststore.p12");
				OutputStream out = new FileOutputStream(f);
				try {
					ts.store(out, PASS.toCharArray());
				} finally {
					out.close();
				}
				trustStoreFile = f;
			}
			System.setProperty("javax.net.ssl.trustStore", trustStoreFile.getAbsolutePath());
			System.setProperty("javax.net.ssl.trustStorePassword", PASS);
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
			// the default context may have been made already, before the properties were set
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(load(trustStoreFile));
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(null, tmf.getTrustManagers(), null);
			SSLContext.setDefault(ctx);
			HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private static File keyStore() throws IOException, InterruptedException {
		if (keyStoreFile != null) {
			return keyStoreFile;
		}
		File dir = File.createTempFile("bookservice", "");
		dir.delete();
		dir.mkdirs();
		File f = new File(dir, "keystore.p12");
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
				"-keysize", "2048", "-validity", "3650", "-dname", "CN=book service stand-in", "-ext", NAMES,
				"-storetype", "PKCS12", "-keystore", f.getAbsolutePath(), "-storepass", PASS, "-keypass", PASS,
				"-noprompt").redirectErrorStream(true).start();
		InputStream out = p.getInputStream();
		StringBuilder log = new StringBuilder();
		int c;
		while ((c = out.read()) != -1) {
			log.append((char) c);
		}
		if (p.waitFor() != 0 || !f.exists()) {
			throw new IOException("keytool failed: " + log);
		}
		keyStoreFile = f;
		return f;
	}

	private static KeyStore load(File f) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(f);
		try {
			ks.load(in, PASS.toCharArray());
		} finally {
			in.close();
		}
		return ks;
	}
}
