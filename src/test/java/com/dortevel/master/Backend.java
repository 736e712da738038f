package com.dortevel.master;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Starts the backend stand-in (stubs/backend) on a free port and points the app's HTTP and HTTPS at
 * it through the JVM's proxy settings, trusting the certificate it made. The system property
 * backend.data names another data file.
 */
public class Backend {
    /**
     * Shared by every caller and null until the first start; later calls return early once it is
     * set.
     */
    private static Process process;

    public static synchronized void start() throws Exception {
        if (process != null) {
            return;
        }
        String data = System.getProperty("backend.data", "stubs/backend/data.json");
        // The data path and "0" are passed to the script as arguments.
        process = new ProcessBuilder("python3", "stubs/backend/server.py", data, "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line = out.readLine();
        String port = line.substring(line.lastIndexOf(':') + 1);
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with nulls creates an empty store, which must happen before any entry is set.
        trusted.load(null, null);
        // The second output line must be "certificate " followed by the file path.
        try (FileInputStream cert = new FileInputStream(out.readLine().substring("certificate ".length()))) {
            trusted.setCertificateEntry("backend", CertificateFactory.getInstance("X.509").generateCertificate(cert));
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        // Only the one certificate is in the store, so default HTTPS connections accept only that
        // server.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        Runtime.getRuntime().addShutdownHook(new Thread(() -> process.destroy()));
    }
}
