/*
 * Builds and sends a multipart/form-data POST over one HttpURLConnection. The constructor opens
 * the request body stream at once. Each addFormField or addFilePart call then writes one part
 * delimited by the shared boundary: text goes through the PrintWriter, and file bytes go straight
 * to the raw stream beneath it. finish must come last and only once: it writes the closing
 * boundary, closes the writer, reads the status and disconnects.
 */
package com.valratix.ashwheels.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * A blocking multipart/form-data POST: add the fields and files, then finish() sends it and returns
 * the HTTP status code. Call it off the main thread.
 */
public class MultipartUtility {

    /**
     * Multipart headers and boundaries are delimited by CRLF, not a bare newline.
     */
    private static final String LINE_FEED = "\r\n";

    private final String boundary;
    private final String charset;
    private final HttpURLConnection connection;
    private final OutputStream outputStream;
    private final PrintWriter writer;

    public MultipartUtility(String requestURL, String charset) throws IOException {
        this.charset = charset;
        boundary = "----Boundary" + System.currentTimeMillis();
        connection = (HttpURLConnection) new URL(requestURL).openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Opening the output stream connects, so an unreachable host fails here in the
        // constructor.
        outputStream = connection.getOutputStream();
        // Autoflush only acts on println and format, not append, so every method flushes by hand.
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
    }

    public void addFormField(String name, String value) {
        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_FEED);
        writer.append("Content-Type: text/plain; charset=").append(charset).append(LINE_FEED);
        writer.append(LINE_FEED);
        writer.append(value).append(LINE_FEED);
        writer.flush();
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        String fileName = uploadFile.getName();
        String contentType = URLConnection.guessContentTypeFromName(fileName);
        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(fileName).append("\"").append(LINE_FEED);
        // Falls back to a generic binary type when the file name's extension is not recognised.
        writer.append("Content-Type: ").append(contentType == null ? "application/octet-stream" : contentType).append(LINE_FEED);
        writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
        writer.append(LINE_FEED);
        // Flushed before the raw bytes go out, or the buffered headers would land after the file
        // content.
        writer.flush();

        try (InputStream inputStream = new FileInputStream(uploadFile)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        }
        outputStream.flush();
        // Ends the part so the next boundary starts on its own line.
        writer.append(LINE_FEED);
        writer.flush();
    }

    /**
     * Sends the request and returns the HTTP status code; the reply body is read and dropped.
     */
    public int finish() throws IOException {
        // The trailing two dashes mark the end of the whole body.
        writer.append("--").append(boundary).append("--").append(LINE_FEED);
        writer.close();
        try {
            int status = connection.getResponseCode();
            // For codes of 400 and up getInputStream throws, so the error stream is read instead;
            // it may be null.
            InputStream body = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (body != null) {
                try (InputStream in = body) {
                    byte[] buffer = new byte[8192];
                    while (in.read(buffer) != -1) {
                        // drain
                    }
                }
            }
            return status;
        } finally {
            // Runs even when reading the status fails.
            connection.disconnect();
        }
    }
}
