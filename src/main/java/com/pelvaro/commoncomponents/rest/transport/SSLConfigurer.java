/*
 * Applies TLS settings to an HTTPS connection: configureSSL installs the shared socket factory
 * and, for the TRUST_ALL certificate type, a hostname verifier that accepts any host name.
 */
package com.pelvaro.commoncomponents.rest.transport;

import com.pelvaro.commoncomponents.universal.android.gotomeeting.Log;
import com.pelvaro.commoncomponents.universal.helpers.KeyStoreLoader;
import com.pelvaro.commoncomponents.utils.MCCSSLSocketFactory;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class SSLConfigurer implements ISSLConfigurer {

	/**
	 * Static, so the first configureSSL call by any instance sets it; loadCertificates only flips
	 * this flag.
	 */
	private static boolean _isCertificateLoaded = false;
    KeyStoreLoader.CertType _certificateType = KeyStoreLoader.CertType.TEST;


	/**
	 * Private, so instances can only be made with an explicit certificate type.
	 */
	private SSLConfigurer() {

	}

    public SSLConfigurer(KeyStoreLoader.CertType certificateType) {
        this._certificateType = certificateType;
    }
	

	private synchronized boolean loadCertificates() {
        _isCertificateLoaded = true;
        return true;

	}

    public void configureSSL(HttpsURLConnection httpsUrlConnection) {

        if (!_isCertificateLoaded)
            loadCertificates();
        try {
            httpsUrlConnection.setSSLSocketFactory(MCCSSLSocketFactory.getFactory());
        } catch (IOException e) {
            Log.error("Unable to configure SSL.", e);
        }
        if(_certificateType == KeyStoreLoader.CertType.TRUST_ALL){
            httpsUrlConnection.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    return true;
                }
            });
        }
    }
}
