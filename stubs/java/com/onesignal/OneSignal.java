// Stand-in for the OneSignal push SDK: keeps this device's tags in the application's preferences
// ("onesignal_tags"), answers getTags later on the main looper, and hands a tapped notification or
// an in-app message click (the service-side entries below) to the handlers that init registered.
package com.onesignal;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;

import org.json.JSONObject;

public final class OneSignal {
    private static NotificationOpenedHandler notificationOpenedHandler;
    private static InAppMessageClickHandler inAppMessageClickHandler;

    private OneSignal() {
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface InAppMessageClickHandler {
        void inAppMessageClicked(OSInAppMessageAction action);
    }

    public interface GetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    public enum OSInFocusDisplayOption {
        Notification
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void sendTag(String key, String value) {
        // An empty value is stored as a tag here; OneSignal deletes the tag instead.
        tags().edit().putString(key, value).apply();
    }

    public static void sendTags(JSONObject keyValues) {
        SharedPreferences.Editor editor = tags().edit();
        Iterator<String> keys = keyValues.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // An empty value is stored here, whereas OneSignal deletes that tag.
            editor.putString(key, keyValues.optString(key));
        }
        editor.apply();
    }

    public static void getTags(GetTagsHandler handler) {
        new Handler(Looper.getMainLooper()).post(() -> handler.tagsAvailable(new JSONObject(tags().getAll())));
    }

    // Service side: the user taps a notification with this body and data.
    public static void openNotification(String body, JSONObject additionalData) {
        if (notificationOpenedHandler == null) {
            return;
        }
        OSNotificationPayload payload = new OSNotificationPayload();
        payload.body = body;
        payload.additionalData = additionalData;
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = payload;
        notificationOpenedHandler.notificationOpened(result);
    }

    // Service side: the user clicks the element of this name in an in-app message.
    public static void clickInAppMessage(String clickName) {
        if (inAppMessageClickHandler == null) {
            return;
        }
        OSInAppMessageAction action = new OSInAppMessageAction();
        action.clickName = clickName;
        inAppMessageClickHandler.inAppMessageClicked(action);
    }

    private static SharedPreferences tags() {
        return ActivityThread.currentApplication().getSharedPreferences("onesignal_tags", Context.MODE_PRIVATE);
    }

    public static final class Builder {
        private NotificationOpenedHandler notificationOpened;
        private InAppMessageClickHandler inAppMessageClick;

        private Builder() {
        }

        // No notification is displayed on this device, so the option has no effect.
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        // No subscription is kept on this device, so the flag has no effect.
        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.notificationOpened = handler;
            return this;
        }

        public Builder setInAppMessageClickHandler(InAppMessageClickHandler handler) {
            this.inAppMessageClick = handler;
            return this;
        }

        // Registers the handlers given; an init without them keeps the ones registered before.
        public void init() {
            if (notificationOpened != null) {
                notificationOpenedHandler = notificationOpened;
            }
            if (inAppMessageClick != null) {
                inAppMessageClickHandler = inAppMessageClick;
            }
        }
    }
}
