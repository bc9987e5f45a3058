package in.ixvorio.schoolapp.network;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Uploads form fields and files as one multipart/form-data POST. The request is opened by the
 * constructor, each part is written as it is added, and finish closes the body and returns the
 * server's reply.
 */
public class MultipartUtility {

    private static final String LINE_FEED = "\r\n";
    private final String boundary;
    private final String charset;
    private final HttpURLConnection connection;
    private final OutputStream out;

    public MultipartUtility(String requestURL, String charset) throws IOException {
        this.charset = charset;
        boundary = "----" + System.currentTimeMillis();
        connection = (HttpURLConnection) new URL(requestURL).openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        out = connection.getOutputStream();
    }

    public void addFormField(String name, String value) throws IOException {
        write("--" + boundary + LINE_FEED
                + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_FEED
                + "Content-Type: text/plain; charset=" + charset + LINE_FEED
                + LINE_FEED + value + LINE_FEED);
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        String fileName = uploadFile.getName();
        String type = URLConnection.guessContentTypeFromName(fileName);
        write("--" + boundary + LINE_FEED
                + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"" + LINE_FEED
                + "Content-Type: " + (type != null ? type : "application/octet-stream") + LINE_FEED
                + LINE_FEED);
        InputStream in = new FileInputStream(uploadFile);
        try {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        write(LINE_FEED);
    }

    /**
     * Ends the body and reads the reply; an error status throws IOException.
     */
    public String finish() throws IOException {
        write("--" + boundary + "--" + LINE_FEED);
        out.close();
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            return body.toString(charset);
        } finally {
            connection.disconnect();
        }
    }

    private void write(String text) throws IOException {
        out.write(text.getBytes(charset));
    }
}
