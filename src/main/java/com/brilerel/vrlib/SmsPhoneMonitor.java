/*
 * Listens for phone-state and incoming-SMS broadcasts and reports each one to the activity. Both
 * receivers look up the caller's or sender's names through getContactNames. The receivers are
 * registered on the activity itself, so registeReciver and unRegisteReceiver have to be called as
 * a pair.
 */
package com.brilerel.vrlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayerNativeActivityPico;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the phone-state and SMS broadcasts into the activity's onPhoneStateChanged and
 * onSmsReceived, with the contact names the phone keeps for the number.
 */
public class SmsPhoneMonitor {
    public static final String TAG = "SmsPhoneMonitor";

    private UnityPlayerNativeActivityPico activity;

    private BroadcastReceiver phoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // Any state other than ringing or off-hook, including a missing extra, is reported as
            // idle. The number may be null, and then the name list is empty.
            int callState = TelephonyManager.CALL_STATE_IDLE;
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                callState = TelephonyManager.CALL_STATE_RINGING;
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                callState = TelephonyManager.CALL_STATE_OFFHOOK;
            }
            activity.onPhoneStateChanged(callState, number, getContactNames(number));
        }
    };

    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A long message comes in parts: those from one sender are joined in order.
            Map<String, StringBuilder> bodies = new LinkedHashMap<>();
            // getMessagesFromIntent decodes the intent's PDUs. LinkedHashMap keeps senders in
            // first-seen order: parts A1, B1, A2 give A → "A1A2" and B → "B1", so onSmsReceived
            // runs once per sender.
            for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
                StringBuilder body = bodies.get(message.getOriginatingAddress());
                if (body == null) {
                    body = new StringBuilder();
                    bodies.put(message.getOriginatingAddress(), body);
                }
                body.append(message.getMessageBody());
            }
            for (Map.Entry<String, StringBuilder> entry : bodies.entrySet()) {
                String number = entry.getKey();
                JSONObject object = new JSONObject();
                try {
                    object.put("phoneNumber", number);
                    object.put("body", entry.getValue().toString());
                    List<String> names = getContactNames(number);
                    // Only the first matching contact name is sent; with no match the object has
                    // no contactName key.
                    if (names.size() > 0) {
                        object.put("contactName", names.get(0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent even after a JSONException, carrying whatever keys were put before it
                // failed.
                activity.onSmsReceived(object);
            }
        }
    };

    public SmsPhoneMonitor(UnityPlayerNativeActivityPico activity) {
        this.activity = activity;
    }

    /**
     * Empty when the number is unknown, there is no such contact or contacts cannot be read.
     */
    private List<String> getContactNames(String number) {
        List<String> names = new ArrayList<>();
        if (number == null || number.isEmpty()) {
            return names;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        // try-with-resources closes the cursor. A null cursor yields the empty list, and a failing
        // query, for example one without contacts permission, is logged and returns the names read
        // so far.
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return names;
    }

    public void registeReciver() {
        activity.registerReceiver(phoneReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        activity.registerReceiver(smsReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
    }

    /**
     * Calling this without a prior registeReciver makes unregisterReceiver throw
     * IllegalArgumentException.
     */
    public void unRegisteReceiver() {
        activity.unregisterReceiver(phoneReceiver);
        activity.unregisterReceiver(smsReceiver);
    }
}
