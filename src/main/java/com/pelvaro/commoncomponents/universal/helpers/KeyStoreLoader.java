/*
 * Builds the TLS trust managers that the app reads through getTrustManagers, keeping all state in
 * static fields. init must run first. It stores the certificate type and Android context, reads
 * the keystore passphrase from a raw properties resource, opens the live and test BKS keystores
 * with that passphrase, and then builds the managers. These steps run in that order because each
 * reads what the one before it stored.
 */
package com.pelvaro.commoncomponents.universal.helpers;

import android.content.Context;
import android.content.res.Resources;

import com.pelvaro.commoncomponents.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Loads keystore files and properties from the application's resources into trustmanagers and certificates handlers. 
 */
public class KeyStoreLoader {
	private static final String PROPERTY_PASSPHRASE = "passphrase";
	private static TrustManager[] trustManagers = null;
	
	// Store the keystore passphrase
	private static String keystorePassphrase = "";
	
	private static KeyStore liveTrustedKeystore = null;
	private static KeyStore testTrustedKeystore = null;
	
	private static String certificateType;
    private static Context context;
	
	public enum CertType {
		LIVE,
		TEST,
		TRUST_ALL;
		
		/**
		 * Returns the constant names in declaration order, {"LIVE", "TEST", "TRUST_ALL"}; these
		 * are the exact strings that init's certType is compared against with case-sensitive
		 * equals.
		 */
		public static String[] toStringArray() {
			String[] certs = new String[values().length];
			int i = 0;
			for (CertType certType : values()) {
				certs[i++] = certType.toString();
			}
			
			return certs;
		}
	};
	
	
	private KeyStoreLoader() {}
	
	/**
	 * Null until a loadTrustManager call succeeds; a failed init leaves whatever value was there
	 * before.
	 */
	public static TrustManager[] getTrustManagers() {
        return  trustManagers;
	}
	
	private static TrustManager[] getAcceptAllCertificatesTestTrustManager() {
        TrustManager[] trustAllCertsManager = new TrustManager[] {
            new X509TrustManager() {
                public X509Certificate[] getAcceptedIssuers() {
                    return null;
                }

                public void checkClientTrusted(X509Certificate[] certs, String authType) {}

                public void checkServerTrusted(X509Certificate[] certs, String authType) {}
            }
        };
        return trustAllCertsManager;
	}
	

    /**
     * Never throws, because any failure in the three steps is logged and swallowed, so callers
     * notice it only through getTrustManagers. Calling init again replaces the context, the type
     * and both keystores.
     */
    public static synchronized void init(final int testKeyStoreResourceIndex, final int liveKeyStoreResourceIndex, final int propertiesResourceIndex, final String certType, final Context c) {
        //Save the essentials
        certificateType = certType;
        context = c;

        try {
            // Load the property file
            loadProperties(propertiesResourceIndex);

            // Load the test and live keystores
            loadKeystores(testKeyStoreResourceIndex, liveKeyStoreResourceIndex);

            loadTrustManager();

        } catch (Throwable t) {
            Log.error("Unable to initialize KeyStoreLoader, will not be able to authenticate ssl connections. KeyStore loaded = false.");
        }
    }

	/**
	 * Reads certificateType, so init must have stored it first; otherwise the first comparison
	 * throws NullPointerException. Each checked failure is logged and then rethrown wrapped in a
	 * plain Exception.
	 */
	public static void loadTrustManager() throws Exception {
		Log.info("KeyStoreLoader.loadTrustManager(): CertificateType to use: " + certificateType);
		if (certificateType.equals(CertType.TRUST_ALL.toString())) {
			trustManagers = KeyStoreLoader.getAcceptAllCertificatesTestTrustManager();
		} else {
			KeyStore trustedKeyStore = getKeystore();
			
			try {
				// The first argument, built from a null keystore, is the platform default manager.
				// The second is backed by the selected BKS keystore and must not be null, or the
				// constructor throws IllegalArgumentException.
				trustManagers = new TrustManager[]{new MultiTrustStoreManager(KeyStoreLoader.getTrustManager(null), 
                                                                                KeyStoreLoader.getTrustManager(trustedKeyStore))};
			} catch (Resources.NotFoundException nfe) {
				Log.error("Error: Unable to find keystore file");
				throw new Exception(nfe);
			} catch (IllegalArgumentException nfe) {
				Log.error("Error: Unable to create MultiTrustStoreManager");
				throw new Exception(nfe);
			} catch (KeyStoreException kse) {
				Log.error("Error: Unable to load keystore");
				throw new Exception(kse);
			} catch (NoSuchAlgorithmException nsae) {
				Log.error("Error: Unable to find a suitable algorithm");
				throw new Exception(nsae);
			}
		}
	}
	
	private static KeyStore getKeystore() {
		// Only an exact "TEST" selects the test keystore; every other value, including "LIVE",
		// falls through to the live one.
		return certificateType.equals(CertType.TEST.toString())? testTrustedKeystore:liveTrustedKeystore;
	}

	/**
	 * Loads both keystores whatever the type, live first, so a failure on the test resource leaves
	 * the new live keystore set and aborts before the managers are rebuilt.
	 */
	private synchronized static void loadKeystores(int testKeyStoreResourceIndex, int liveKeyStoreResourceIndex) throws Exception {
		try {
			// Load live keystore
			liveTrustedKeystore = KeyStore.getInstance("BKS");
			liveTrustedKeystore.load(context.getResources().openRawResource(liveKeyStoreResourceIndex), keystorePassphrase.toCharArray());
	
			// Load test keystore
			testTrustedKeystore = KeyStore.getInstance("BKS");
			testTrustedKeystore.load(context.getResources().openRawResource(testKeyStoreResourceIndex), keystorePassphrase.toCharArray());
		} catch (KeyStoreException kse) {
			Log.error("Error: Unable to load keystore");
			throw new Exception(kse);
		} catch (NoSuchAlgorithmException nsae) {
			Log.error("Error: Unable to find a suitable algorithm");
			throw new Exception(nsae);
		} catch (CertificateException ce) {
			Log.error("Error: Unable to load keystore");
			throw new Exception(ce);
		} catch (IOException ioe) {
			Log.error("Error: Unable to open/read keystore file");
			throw new Exception(ioe);
		}
	}

	/**
	 * TrustManagerFactory.init with a null keystore falls back to the platform's default trust
	 * store, which is how the default manager is obtained. Returns the first X509 manager the
	 * factory yields, or null if there is none.
	 */
	private static X509TrustManager getTrustManager(KeyStore keystore) throws KeyStoreException, NoSuchAlgorithmException {
		String algorithm = KeyManagerFactory.getDefaultAlgorithm();

		TrustManagerFactory tmf = TrustManagerFactory.getInstance(algorithm);
		tmf.init(keystore);
		TrustManager[] tms = tmf.getTrustManagers();
		
		for (TrustManager trustmgr : tms) {
			if (trustmgr instanceof X509TrustManager) {
				return (X509TrustManager) trustmgr;
			}
		}
		
		return null;
	}
	
	/**
	 * Takes the passphrase from the "passphrase" key, and must run before loadKeystores, which
	 * opens both keystores with it.
	 */
	private static void loadProperties(final int propertiesResourceIndex) throws Exception {
		try {
			InputStream is = context.getResources().openRawResource(propertiesResourceIndex);
			
			// Load property file
			Properties properties = new Properties();
			properties.load(is);
			
			// Get passphrase
			keystorePassphrase = properties.getProperty(PROPERTY_PASSPHRASE);
		} catch (Resources.NotFoundException nfe) {
			System.out.println("Error: Unable to find the keystore properties file, cannot retrieve keystore's passphrase");
			throw new Exception(nfe);
		} catch (IOException ioe) {
			System.out.println("Error: Unable to open/read the keystore properties file, cannot retrieve keystore's passphrase");
			throw new Exception(ioe);
		}
	}
		
	/******************************************
	 * TrustManager that handles both default and GoToMeeting trusted certificates.
	 * 
	 * Note that List alias is okay provided each cert has either: 1) a unique DN 
	 * and 2) there are no overlapping CA certs.
	 *
	 */
	private static class MultiTrustStoreManager implements X509TrustManager {
		private X509TrustManager defaultTrustManager = null;
		private X509TrustManager colTrustManager = null;
		private X509Certificate[] x509Certificates = null;
		
		/**
		 * A null default manager is replaced by the keystore one, so checks then consult that
		 * manager twice. The accepted issuers are gathered once here, default issuers first and
		 * then the keystore's: for example, 150 and 3 issuers give a 153-entry array.
		 */
		private MultiTrustStoreManager(X509TrustManager trustManager, X509TrustManager colTrustManager) throws IllegalArgumentException {
			if (colTrustManager == null) {
				throw new IllegalArgumentException("The COL trustManager cannot be null");
			}
			
			List<X509Certificate> certificates = new ArrayList<X509Certificate>();
			if (trustManager == null) {
				this.defaultTrustManager = colTrustManager;
			} else {
				this.defaultTrustManager = trustManager;
				
				//Starting the index with all the default certs.
				Collections.addAll(certificates, trustManager.getAcceptedIssuers());
			}
			//Also adding the trusted certificates
			this.colTrustManager = colTrustManager;
			Collections.addAll(certificates, colTrustManager.getAcceptedIssuers());
			
			x509Certificates = certificates.toArray(new X509Certificate[certificates.size()]);
		}
		
		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			try {
				// Uses the same fallback order as checkServerTrusted.
				defaultTrustManager.checkClientTrusted(chain, authType);
			} catch (CertificateException ce) {
				colTrustManager.checkClientTrusted(chain, authType);
			}
		}
		
		
		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			// The default manager is tried first, and only its CertificateException hands the
			// chain to the keystore manager, whose own exception then propagates. A chain is
			// therefore rejected only when both managers reject it.
			try {
				defaultTrustManager.checkServerTrusted(chain, authType);
			} catch (CertificateException ce) {
				colTrustManager.checkServerTrusted(chain, authType);
			}
		}
		
		
		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return x509Certificates;
		}
	}
}
