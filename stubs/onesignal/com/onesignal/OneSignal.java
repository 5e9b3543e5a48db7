/*
 * Stand-in for the OneSignal push service SDK, which no registry serves here, with only the members
 * that the app calls. No push service runs here: idsAvailable hands over this install's id and no
 * registration id.
 */
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OneSignal {

    private static Context appContext;

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static Builder startInit(Context context) {
        return new Builder(context.getApplicationContext());
    }

    public static class Builder {

        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        public void init() {
            appContext = context;
        }
    }

    /**
     * The install's id is made on the first call and kept in the app's SharedPreferences.
     */
    public static void idsAvailable(IdsAvailableHandler handler) {
        SharedPreferences preferences = appContext.getSharedPreferences("OneSignal", Context.MODE_PRIVATE);
        String userId = preferences.getString("userId", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            preferences.edit().putString("userId", userId).apply();
        }
        handler.idsAvailable(userId, null);
    }
}
