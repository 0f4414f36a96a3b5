/*
 * Runs a NanoHTTPD file server while the service is started: start sends a folder path in the
 * intent, onStartCommand replaces any running server with one serving that folder, and stop or
 * onDestroy shuts it down. Only files directly inside the folder are served, under /files/NAME;
 * any other path gets 404.
 */
package com.tortavio.quzhengbao.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/**
 * Serves the files of one folder over HTTP on port 12345, as /files/NAME, while the service runs.
 */
public class WebService extends Service {
    public static final int PORT = 12345;
    private static final String EXTRA_FOLDER = "folder";
    private FileServer server;

    public static void start(Context context, String folder) {
        Intent intent = new Intent(context, WebService.class);
        intent.putExtra(EXTRA_FOLDER, folder);
        context.startService(intent);
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, WebService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent without the folder extra, or a null intent, leaves the current server as it
        // is.
        if (intent != null && intent.getStringExtra(EXTRA_FOLDER) != null) {
            // The old server is stopped first because the new one binds the same port.
            stopServer();
            server = new FileServer(new File(intent.getStringExtra(EXTRA_FOLDER)));
            try {
                server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
            } catch (IOException e) {
                Log.e("WebService", "start failed", e);
                // When binding fails no server is left; the service keeps running and the error is
                // only logged.
                server = null;
            }
        }
        // START_NOT_STICKY: if the process is killed, the system does not restart the service
        // until it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopServer();
        super.onDestroy();
    }

    private void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static class FileServer extends NanoHTTPD {
        private final File folder;

        FileServer(File folder) {
            super(PORT);
            this.folder = folder;
        }

        @Override
        public Response serve(IHTTPSession session) {
            String uri = session.getUri();
            // getName keeps only the last path element, so /files/a/b.txt serves b.txt from the
            // folder itself and /files/../x looks for x in the folder.
            File file = uri.startsWith("/files/") ? new File(folder, new File(uri.substring(7)).getName()) : null;
            if (file == null || !file.isFile()) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
            }
            try {
                // The open stream and the file's length are handed to NanoHTTPD; the MIME type
                // comes from the file's extension.
                return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(file.getName()), new FileInputStream(file), file.length());
            } catch (IOException e) {
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.getMessage());
            }
        }
    }
}
