/*
 * Stand-in for the poker game server, for runs on this machine. A WebSocket and HTTP server on
 * 127.0.0.1 (MockWebServer, in the same JVM as the app under Robolectric): it sends the player's
 * data from player.json on connect, answers bug reports and gift claims, serves the files under
 * www/ (the rules page and the update files), keeps each request it receives, and pushes any
 * server message that a run asks for. As a JUnit rule it runs for each test.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsaro.mobilepoker.communication.server.websocket.ErrorType;
import com.melsaro.mobilepoker.ui.bonuses.BonusType;

import androidx.core.content.FileProvider;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.rules.ExternalResource;

public class PokerServer extends ExternalResource {

    /**
     * The port that the app's server_url and update_url name.
     */
    public static final int PORT = 18765;
    private static final Path HOME = Paths.get("stubs/server");
    private static final Path WWW = HOME.resolve("www").toAbsolutePath().normalize();

    private final MockWebServer server = new MockWebServer();
    private JsonObject data;
    private final List<JsonObject> received = new CopyOnWriteArrayList<>();
    private final List<WebSocket> clients = new CopyOnWriteArrayList<>();

    public PokerServer() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return serve(request);
            }
        });
    }

    public void start() throws IOException {
        data = JsonParser.parseString(Files.readString(HOME.resolve("player.json"))).getAsJsonObject();
        server.start(InetAddress.getByName("127.0.0.1"), PORT);
    }

    public void shutdown() throws IOException {
        for (WebSocket client : clients) {
            client.close(1000, null);
        }
        server.shutdown();
    }

    /**
     * Each test is a new device with a new files folder, while androidx's FileProvider keeps the
     * folders of the first one it served in a static cache: it is emptied here.
     */
    @Override
    protected void before() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        start();
    }

    @Override
    protected void after() {
        try {
            shutdown();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The player's data; a run may change it before the app connects, or between requests.
     */
    public JsonObject data() {
        return data;
    }

    /**
     * Each request received, as {"type": ..., "data": {...}}.
     */
    public List<JsonObject> received() {
        return received;
    }

    public void push(String type, JsonObject messageData) {
        for (WebSocket client : clients) {
            client.send(message(type, messageData));
        }
    }

    private MockResponse serve(RecordedRequest request) {
        if ("/poker".equals(request.getPath())) {
            return new MockResponse().withWebSocketUpgrade(listener);
        }
        Path file = WWW.resolve(request.getPath().substring(1)).normalize();
        try {
            if (file.startsWith(WWW) && Files.isRegularFile(file)) {
                // Sent slowly, as over a real network, so a download reports its progress.
                return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file))).throttleBody(16, 20, TimeUnit.MILLISECONDS);
            }
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
        return new MockResponse().setResponseCode(404);
    }

    private final WebSocketListener listener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            clients.add(webSocket);
            synchronized (data) {
                webSocket.send(message("pokerData", data));
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JsonObject request = JsonParser.parseString(text).getAsJsonObject();
            received.add(request);
            synchronized (data) {
                handle(webSocket, request.get("type").getAsString(), request.getAsJsonObject("data"));
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            clients.remove(webSocket);
            webSocket.close(code, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            clients.remove(webSocket);
        }
    };

    private void handle(WebSocket client, String type, JsonObject request) {
        if ("BugReportRequest".equals(type)) {
            boolean blocked = data.getAsJsonObject("memberProfile").get("reportingBlocked").getAsBoolean();
            JsonObject answer = new JsonObject();
            answer.addProperty("errorCode", blocked ? ErrorType.REPORT_BUG_BLOCKED.getValue() : 0);
            client.send(message("bugReported", answer));
        } else if ("GiftUnlockRequest".equals(type)) {
            unlockGift(client, request.get("giftId").getAsInt(), request.get("amount").getAsInt());
        }
    }

    /**
     * A rake back gift is bought with its points and leaves the list; another gift moves the
     * claimed amount, at most what is unlocked, from remaining to claimed.
     */
    private void unlockGift(WebSocket client, int giftId, int amount) {
        JsonObject gift = find(data.getAsJsonArray("gifts"), "id", giftId);
        if (gift == null) {
            refuse(client, "No such gift");
            return;
        }
        if (gift.get("type").getAsInt() == BonusType.RAKE_BACK.getValue()) {
            JsonObject balance = find(data.getAsJsonArray("pointsBalances"), "currencyId", gift.get("currencyId").getAsInt());
            long points = balance == null ? 0 : balance.get("value").getAsLong();
            long required = gift.get("pointsRequired").getAsLong();
            if (points < required) {
                refuse(client, "Not enough points");
                return;
            }
            balance.addProperty("value", points - required);
            data.getAsJsonArray("gifts").remove(gift);
            sendGifts(client);
            client.send(message("playerBalance", balance));
            return;
        }
        int unlocked = gift.get("amountUnlocked").getAsInt();
        if (amount <= 0 || amount > unlocked) {
            refuse(client, "Nothing to claim");
            return;
        }
        gift.addProperty("amountUnlocked", unlocked - amount);
        gift.addProperty("amountRemaining", gift.get("amountRemaining").getAsInt() - amount);
        sendGifts(client);
    }

    private void sendGifts(WebSocket client) {
        JsonObject gifts = new JsonObject();
        gifts.add("gifts", data.getAsJsonArray("gifts"));
        client.send(message("gifts", gifts));
    }

    private void refuse(WebSocket client, String reason) {
        JsonObject error = new JsonObject();
        error.addProperty("type", ErrorType.GIFT_UNLOCK_ERROR.getValue());
        error.addProperty("message", reason);
        client.send(message("error", error));
    }

    private static JsonObject find(JsonArray array, String key, int value) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get(key).getAsInt() == value) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String message(String type, JsonObject messageData) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.add("data", messageData);
        return message.toString();
    }
}
