/*
 * Posts one JSON body of function name and parameters per call to a fixed http URL and returns the
 * parsed JSON reply. Each instance draws a random session id once and sends it in the X-Session-Id
 * header on every call, so all calls through one instance share a session. A non-200 reply throws
 * ServiceException with the reply's Error field or its raw text; IOException and DataException are
 * wrapped with the URL in the message.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Połączenie klienta z usługą serwera (HTTP, JSON): wywołanie {"Function", "Params"} wysyłane
 * pod ścieżkę usługi z identyfikatorem sesji klienta w nagłówku X-Session-Id.
 */
public class ServiceConnection {

    public static final String SESSION_HEADER = "X-Session-Id";

    private final URL url;
    private final int timeoutMS;
    private final String sessionId = UUID.randomUUID().toString();

    public ServiceConnection(ServerEntry server, String path, int timeoutMS) throws IOException {
        this.url = new URL("http", server.getHost(), server.getPort(), path);
        this.timeoutMS = timeoutMS;
    }

    /** Wynik funkcji: rekord albo lista; błąd serwera jako ServiceException z jego komunikatem. */
    public Object call(String function, JsonObject params) throws ServiceException {
        JsonResponse body = new JsonResponse();
        body.put("Function", function);
        // A null params still sends an empty object, so the body always has a Params field.
        body.put("Params", params == null ? new JsonResponse() : params);
        try {
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setConnectTimeout(timeoutMS);
            c.setReadTimeout(timeoutMS);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            c.setRequestProperty(SESSION_HEADER, sessionId);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, including other 2xx codes, is a failure, and the body is
            // then read from the error stream.
            boolean ok = c.getResponseCode() == HttpURLConnection.HTTP_OK;
            String text;
            try (InputStream in = ok ? c.getInputStream() : c.getErrorStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Object reply = JsonObject.parse(text);
            if (!ok) {
                // A reply that is not a JSON object, such as a list, falls back to the raw
                // response text as the message.
                throw new ServiceException(reply instanceof JsonObject ? ((JsonObject) reply).getString("Error") : text);
            }
            return reply;
        } catch (IOException | DataException e) {
            throw new ServiceException("Błąd połączenia z serwerem " + url + ": " + e.getMessage(), e);
        }
    }
}
