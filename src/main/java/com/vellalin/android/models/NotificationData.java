/*
 * Holds a push notification's title, body, channel, click action and an extra map of strings. An
 * instance comes from Gson through buildFromMap, from the Builder, or from the title/body/action
 * constructor. The SerializedName annotations link JSON keys to fields on the Gson path. The
 * channel id falls back to the extra map, and the order id is read only from that map.
 */
package com.vellalin.android.models;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NotificationData implements Serializable {

    public static final String KEY_ANDROID_CHANNEL_ID = "android_channel_id";
    /**
     * The key that getOrderId looks up in dataMap.
     */
    public static final String KEY_ORDER_ID = "key_order_id";
    /**
     * Compared case-insensitively with clickAction in isActionOrderDetails.
     */
    public static final String ACTION_ORDER_DETAILS = "order_details";


    @SerializedName("title")
    private String title;
    @SerializedName("body")
    private String body;
    @SerializedName("android_channel_id")
    private String androidChannelId;
    @SerializedName("click_action")
    private String clickAction = "";
    /**
     * Has no SerializedName; the three-argument constructor leaves it at 0.
     */
    private int notificationId;
    /**
     * Extra key-value pairs read by getAndroidChannelId and getOrderId. setDataMap is the only
     * method shown that replaces it, and the Builder leaves it empty.
     */
    private HashMap<String, String> dataMap = new HashMap<>();


    public NotificationData() {
    }

    /**
     * Copies every builder field. If clickAction was never set on the builder, it becomes null and
     * replaces the empty default; isActionOrderDetails treats that null as no action.
     */
    private NotificationData(Builder builder) {
        setTitle(builder.title);
        setBody(builder.body);
        setAndroidChannelId(builder.androidChannelId);
        setClickAction(builder.clickAction);
        setNotificationId(builder.notificationId);
    }

    public NotificationData(String title, String body, String action) {
        this.title = title;
        this.body = body;
        this.clickAction = action;
    }

    /**
     * Turns the map into a JSON tree and binds it by serialized name, so the keys "title", "body",
     * "android_channel_id" and "click_action" fill those fields. Other keys, such as
     * "key_order_id", do not reach dataMap, so getOrderId needs a setDataMap call afterwards.
     */
    public static NotificationData buildFromMap(Map<String, String> map) {
        Gson gson = new Gson();
        JsonElement json = gson.toJsonTree(map);
        return gson.fromJson(json, NotificationData.class);
    }

    /**
     * Returns the field first, then dataMap's "android_channel_id", then "". If the field is empty
     * and dataMap is {"a":"b"}, it returns null, because the map is non-empty but lacks the key.
     */
    public String getAndroidChannelId() {
        if (!TextUtils.isEmpty(androidChannelId))
            return androidChannelId;

        else {
            if (this.dataMap != null && !this.dataMap.isEmpty())
                return this.dataMap.get("android_channel_id");
            return "";
        }
    }

    public void setAndroidChannelId(String androidChannelId) {
        this.androidChannelId = androidChannelId;
    }

    public String getClickAction() {
        return clickAction;
    }

    public void setClickAction(String clickAction) {
        this.clickAction = clickAction;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    /**
     * TextUtils.isEmpty covers the null clickAction left by a Builder that never set one.
     */
    public boolean isActionOrderDetails() {
        return !TextUtils.isEmpty(clickAction) && clickAction.equalsIgnoreCase(ACTION_ORDER_DETAILS);
    }

    /**
     * Returns "" when dataMap is empty, and null when the map is non-empty but has no
     * "key_order_id" entry.
     */
    public String getOrderId() {
        if (this.dataMap != null && !this.dataMap.isEmpty())
            return this.dataMap.get(KEY_ORDER_ID);
        return "";
    }

    /**
     * Stores a copy, so later changes to the caller's map do not show here. A null map throws in
     * the HashMap copy constructor.
     */
    public void setDataMap(Map<String, String> dataMap) {
        this.dataMap = new HashMap<>(dataMap);
    }


    /**
     * Collects values for the private constructor. Each setter returns the builder for chaining,
     * and each call to build gives a new instance.
     */
    public static final class Builder {
        private String title;
        private String body;
        private String androidChannelId;
        private String clickAction;
        private int notificationId;

        public Builder() {
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder body(String body) {
            this.body = body;
            return this;
        }

        public Builder androidChannelId(String androidChannelId) {
            this.androidChannelId = androidChannelId;
            return this;
        }

        public Builder clickAction(String clickAction) {
            this.clickAction = clickAction;
            return this;
        }

        public Builder notificationId(int val) {
            this.notificationId = val;
            return this;
        }

        public NotificationData build() {
            return new NotificationData(this);
        }
    }
}
