// Stand-in for the review-config service that OztoolReviewConfigManager asks; that server cannot be
// had here. It keeps config values by key, given when it starts, and answers
// GET .../config/sys?key=K with {"Key":K,"Val":value}, 404 for a key it does not hold, and 500 when
// reading its store fails. The app's URL and client stay as they are: the JVM's proxy settings
// (https.proxyHost and https.proxyPort at 127.0.0.1) point them here, so this server answers
// CONNECT and then TLS for config.example, with the key store that the setting
// reviewconfig.keyStore names (password: reviewconfig.storePassword).
package reviewconfig;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

public final class ReviewConfigServer implements Closeable {

  private final Map<String, String> mValues;
  private final SSLSocketFactory mTlsFactory;
  private final ServerSocket mServerSocket;

  /** Starts on a free port of 127.0.0.1, serving the given values. */
  public ReviewConfigServer(Map<String, String> values) throws Exception {
    mValues = values;
    char[] password = System.getProperty("reviewconfig.storePassword").toCharArray();
    KeyStore keyStore = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(System.getProperty("reviewconfig.keyStore"))) {
      keyStore.load(in, password);
    }
    // The default providers, so that it also works where Conscrypt comes first.
    KeyManagerFactory keyManagers =
        KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keyManagers.init(keyStore, password);
    SSLContext tls = SSLContext.getInstance("TLS");
    tls.init(keyManagers.getKeyManagers(), null, null);
    mTlsFactory = tls.getSocketFactory();
    mServerSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    Thread acceptor = new Thread(this::acceptAll, "review-config-server");
    acceptor.setDaemon(true);
    acceptor.start();
  }

  public int getPort() {
    return mServerSocket.getLocalPort();
  }

  @Override
  public void close() throws IOException {
    mServerSocket.close();
  }

  private void acceptAll() {
    while (!mServerSocket.isClosed()) {
      try {
        Socket socket = mServerSocket.accept();
        new Thread(() -> serve(socket), "review-config-connection").start();
      } catch (IOException closed) {
        return;
      }
    }
  }

  private void serve(Socket socket) {
    try (Socket proxied = socket) {
      String[] connect = readHead(proxied.getInputStream()).split(" ");
      OutputStream out = proxied.getOutputStream();
      if (!"CONNECT".equals(connect[0])) {
        write(out, 405, "");
        return;
      }
      out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.UTF_8));
      out.flush();
      String host = connect[1].substring(0, connect[1].lastIndexOf(':'));
      try (SSLSocket tls =
          (SSLSocket) mTlsFactory.createSocket(proxied, host, proxied.getPort(), false)) {
        tls.setUseClientMode(false);
        String[] request = readHead(tls.getInputStream()).split(" ");
        answer(tls.getOutputStream(), request[0], URI.create(request[1]));
      }
    } catch (IOException | RuntimeException ignored) {
      // The client went away; nothing is left to answer.
    }
  }

  private void answer(OutputStream out, String method, URI uri) throws IOException {
    if (!"GET".equals(method) || !uri.getPath().endsWith("/config/sys")) {
      write(out, 404, "");
      return;
    }
    String key = null;
    String query = uri.getQuery() != null ? uri.getQuery() : "";
    for (String pair : query.split("&")) {
      if (pair.startsWith("key=")) {
        key = pair.substring("key=".length());
      }
    }
    String value;
    try {
      value = key != null ? mValues.get(key) : null;
    } catch (RuntimeException storeFailure) {
      write(out, 500, "");
      return;
    }
    if (value == null) {
      write(out, 404, "");
      return;
    }
    write(out, 200, "{\"Key\":" + JSONObject.quote(key) + ",\"Val\":" + JSONObject.quote(value) + "}");
  }

  /** Reads a request line and its headers, and returns the request line. */
  private static String readHead(InputStream in) throws IOException {
    String requestLine = null;
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    for (int b = in.read(); b != -1; b = in.read()) {
      if (b != '\n') {
        line.write(b);
        continue;
      }
      String text = line.toString(StandardCharsets.UTF_8.name()).trim();
      line.reset();
      if (text.isEmpty()) {
        return requestLine;
      }
      if (requestLine == null) {
        requestLine = text;
      }
    }
    throw new IOException("connection closed before the request ended");
  }

  private static void write(OutputStream out, int code, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\n"
        + "Content-Type: application/json;charset=UTF-8\r\n"
        + "Content-Length: " + bytes.length + "\r\n"
        + "Connection: close\r\n\r\n";
    out.write(head.getBytes(StandardCharsets.UTF_8));
    out.write(bytes);
    out.flush();
  }
}
