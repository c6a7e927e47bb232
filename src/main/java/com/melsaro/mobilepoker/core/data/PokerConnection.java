/*
 * Keeps one WebSocket to the server, sending requests as JSON and dispatching each incoming
 * message by its type. Socket callbacks arrive on OkHttp's threads and are posted to the main
 * thread, where the player's data, the screen list and the socket field change. A registered
 * screen gets only the messages whose callback interface it implements. The pokerData message has
 * to arrive before gifts, playerBalance or local requests, because those update that data in
 * place.
 */
package com.melsaro.mobilepoker.core.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melsaro.mobilepoker.R;
import com.melsaro.mobilepoker.communication.local.requests.messages.request.LocalChangeActiveTableRequest;
import com.melsaro.mobilepoker.communication.local.requests.messages.request.LocalCreateDemoTableRequest;
import com.melsaro.mobilepoker.communication.server.messages.data.CurrencyData;
import com.melsaro.mobilepoker.communication.server.messages.data.FeatureBanner;
import com.melsaro.mobilepoker.communication.server.messages.data.GiftData;
import com.melsaro.mobilepoker.communication.server.messages.serverMessage.data.ErrorData;
import com.melsaro.mobilepoker.communication.server.messages.serverMessage.data.PlayerBalanceData;
import com.melsaro.mobilepoker.communication.server.websocket.ErrorType;
import com.melsaro.mobilepoker.core.DemoTableManager;
import com.melsaro.mobilepoker.core.controlers.ErrorCallback;
import com.melsaro.mobilepoker.core.controlers.GiftsCallback;
import com.melsaro.mobilepoker.core.controlers.ReportBugCallback;
import com.melsaro.mobilepoker.notification.NotificationController;
import com.melsaro.mobilepoker.util.DateUtil;
import com.melsaro.mobilepoker.util.PokerLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The app's one connection to the poker server: a WebSocket that carries JSON messages of the form
 * {"type": ..., "data": {...}}. Incoming messages are handled on the main thread and handed to the
 * registered screens.
 */
public class PokerConnection extends WebSocketListener {

    /**
     * Implemented by the screens that wait for the player's data.
     */
    public interface Listener {
        void onPokerDataReceived(PokerData pokerData);
    }

    private static final String TAG = PokerConnection.class.getSimpleName();
    /**
     * Gson needs the full generic type to build GiftData elements; a raw List class would give
     * maps instead.
     */
    private static final Type GIFT_LIST = new TypeToken<List<GiftData>>() { }.getType();
    private static final Type BANNER_LIST = new TypeToken<List<FeatureBanner>>() { }.getType();

    private final Context context;
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    /**
     * Moves socket callbacks onto the main thread, so message handling and the screens' callbacks
     * run on one thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Held as plain objects, so one list serves every callback interface. Duplicates are allowed,
     * and each copy is called.
     */
    private final List<Object> screens = new ArrayList<>();
    /**
     * Null before connect, after close, and once a failure has been handled on the main thread.
     */
    private WebSocket webSocket;
    private PokerData pokerData;

    public PokerConnection(Context context) {
        this.context = context;
    }

    public void connect() {
        // Does nothing while a socket exists, so repeated calls never open a second connection.
        if (webSocket == null) {
            String url = context.getString(R.string.server_url);
            PokerLog.i(TAG, "Connecting to " + url);
            webSocket = client.newWebSocket(new Request.Builder().url(url).build(), this);
        }
    }

    public void close() {
        if (webSocket != null) {
            // 1000 is the WebSocket normal-closure code. The field is cleared at once, so a later
            // connect opens a new socket.
            webSocket.close(1000, null);
            webSocket = null;
        }
    }

    /**
     * Null until the server has sent the player's data.
     */
    public PokerData getPokerData() {
        return pokerData;
    }

    public void register(Object screen) {
        screens.add(screen);
    }

    public void unregister(Object screen) {
        // Drops one occurrence, so a screen registered twice stays registered after a single
        // unregister.
        screens.remove(screen);
    }

    /**
     * Sends a request to the server under the request's class name.
     */
    public void sendMessage(Object request) {
        // For example, GiftUnlockRequest.create(5, 100) goes out as
        // {"type":"GiftUnlockRequest","data":{"giftId":5,"amount":100}}, because Gson writes the
        // private fields under their names.
        JsonObject message = new JsonObject();
        message.addProperty("type", request.getClass().getSimpleName());
        message.add("data", gson.toJsonTree(request));
        PokerLog.d(TAG, "Sending " + request.getClass().getSimpleName());
        // Needs the socket from connect; webSocket is null before it, after close and after a
        // failure.
        webSocket.send(message.toString());
    }

    /**
     * Carries out a request that the app handles itself.
     */
    public void sendLocalMessage(Object request) {
        // Both branches change pokerData, so the player's data must have arrived. Any other
        // request type is ignored.
        if (request instanceof LocalCreateDemoTableRequest) {
            DemoTableManager.createDemoTable(pokerData, ((LocalCreateDemoTableRequest) request).getMemberId());
        } else if (request instanceof LocalChangeActiveTableRequest) {
            pokerData.setActiveTableId(((LocalChangeActiveTableRequest) request).getTableId());
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        // OkHttp calls this on its own thread. Handling the message through the main handler keeps
        // pokerData and the screens on the main thread.
        mainHandler.post(() -> handleMessage(text));
    }

    /**
     * Answers the server's close, so the connection ends at once.
     */
    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // Echoes the server's code, which completes the close handshake.
        webSocket.close(code, null);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        PokerLog.i(TAG, "Connection failed: " + t);
        // Cleared through the main handler, so the change happens on the main thread. A later
        // connect then opens a fresh socket.
        mainHandler.post(() -> this.webSocket = null);
    }

    private void handleMessage(String text) {
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        String type = message.get("type").getAsString();
        JsonObject data = message.getAsJsonObject("data");
        PokerLog.d(TAG, "Received " + type);
        switch (type) {
            case "pokerData":
                // Replaces the whole data object, so a screen that holds the old one must take the
                // new one from this callback.
                pokerData = gson.fromJson(data, PokerData.class);
                for (Listener listener : screens(Listener.class)) {
                    listener.onPokerDataReceived(pokerData);
                }
                break;
            case "gifts":
                // Replaces the gift list. Each gifts screen then gets only the default currency's
                // gifts, with a balance that is null when the player has no points in that
                // currency.
                pokerData.setGifts(gson.fromJson(data.get("gifts"), GIFT_LIST));
                CurrencyData currency = pokerData.getDefaultCurrency();
                for (GiftsCallback callback : screens(GiftsCallback.class)) {
                    callback.updateGifts(pokerData.getGiftsForCurrency(currency.getId()), currency,
                            pokerData.getPointsCurrencyBalance(currency.getId()), pokerData.shouldShowPointsForCurrency(currency.getId()));
                }
                break;
            case "playerBalance":
                PlayerBalanceData balance = gson.fromJson(data, PlayerBalanceData.class);
                // Stored before the screens are told, replacing the earlier balance of the same
                // currency.
                pokerData.setPointsBalance(balance);
                for (GiftsCallback callback : screens(GiftsCallback.class)) {
                    callback.playerBalanceChanged(balance, pokerData.shouldShowPointsForCurrency(balance.getCurrencyId()));
                }
                break;
            case "bugReported":
                // Gson returns null for a missing element, so the banners and the template may be
                // null. The errorCode, however, must be present.
                List<FeatureBanner> banners = gson.fromJson(data.get("featureBanners"), BANNER_LIST);
                String emailTemplate = gson.fromJson(data.get("emailTemplate"), String.class);
                for (ReportBugCallback callback : screens(ReportBugCallback.class)) {
                    callback.onBugReported(data.get("errorCode").getAsInt(), banners, emailTemplate);
                }
                break;
            case "error":
                ErrorData error = gson.fromJson(data, ErrorData.class);
                for (ErrorCallback callback : screens(ErrorCallback.class)) {
                    // The type is null for a code ErrorType does not list; the raw code stays in
                    // error.
                    callback.error(ErrorType.getByValue(error.getType()), error, error.getFeatureBanners(), error.getMessage());
                }
                break;
            case "playerTurn":
                // Every turn message posts a notification, whatever screen is open.
                NotificationController.getInstance().createPlayerTurnChangeNotification(data.get("tableId").getAsInt(),
                        data.get("tableType").getAsInt(), data.get("playerName").getAsString(), isTileLobbyEnabled());
                break;
            case "tournamentRegistration":
                int tournamentId = data.get("id").getAsInt();
                String name = data.get("name").getAsString();
                // A registration schedules a notification for the tournament's start date; an
                // unregistration cancels it.
                if (data.get("registered").getAsBoolean()) {
                    NotificationController.getInstance().scheduleTournamentNotification(tournamentId, name,
                            DateUtil.parseDate(data.get("startDate").getAsString()), isTileLobbyEnabled());
                } else {
                    NotificationController.getInstance().cancelScheduledTournamentNotification(tournamentId, name, isTileLobbyEnabled());
                }
                break;
            default:
                // Unknown types are logged and dropped, so such a message does not stop the
                // handling of later ones.
                PokerLog.d(TAG, "Unknown message " + type);
        }
    }

    private boolean isTileLobbyEnabled() {
        // False before the player's data arrives, so notifications can still be posted then.
        return pokerData != null && pokerData.getSettings().isTileLobbyEnabled();
    }

    /**
     * The registered screens of a type, copied so a screen may register or leave while it is
     * called.
     */
    private <T> List<T> screens(Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Object screen : screens) {
            // A screen that implements several interfaces appears in every matching list.
            if (type.isInstance(screen)) {
                result.add(type.cast(screen));
            }
        }
        return result;
    }
}
