package com.dortevel.master;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Starts the backend stand-in (stubs/backend) on a free port and points the app's HTTP at it
 * through the JVM's proxy setting. The system property backend.data names another data file.
 */
public class Backend {
    private static Process process;

    public static synchronized void start() throws Exception {
        if (process != null) {
            return;
        }
        String data = System.getProperty("backend.data", "stubs/backend/data.json");
        process = new ProcessBuilder("python3", "stubs/backend/server.py", data, "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", line.substring(line.lastIndexOf(':') + 1));
        Runtime.getRuntime().addShutdownHook(new Thread(() -> process.destroy()));
    }
}
