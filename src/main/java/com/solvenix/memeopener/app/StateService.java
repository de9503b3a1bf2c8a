/*
 * Keeps the player's coins, language, opened-pack count and a generated user id in memory, backed
 * by a private shared-preferences file. readState must run before the getters return stored
 * values. Coins are stored next to a hash of coins and user id, and whenever the stored hash does
 * not match, the coins count as zero. Every write is committed synchronously.
 */
package com.solvenix.memeopener.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class StateService {

    private static final String PREF_COINS = "coins";
    private static final String PREF_NAME = "state";
    private static final String PREF_COINS_HASH = "deviceID";
    private static final String PREF_LANGUAGE = "language";
    private static final String PREF_COUNTER = "openedPackCount";
    private static final String PREF_USER_ID = "userId";
    private final Context context;
    private int coins;
    private String language;
    private int openedPackCount;
    private String userId;


    public StateService(Context context) {
        this.context = context;
    }

    public void readState() {
        // A stored language is applied to the resources before anything else is read.
        language = getSharedPreferences().getString(PREF_LANGUAGE, null);
        if (language != null) {
            setLocaleForApp(language);
        }
        coins = getSharedPreferences().getInt(PREF_COINS, 0);
        int coinsHash = getSharedPreferences().getInt(PREF_COINS_HASH, 0);
        // The user id is read before the hash check because getCoinsHash includes it.
        userId =  getSharedPreferences().getString(PREF_USER_ID, null);
        // If the stored hash does not match the loaded coins and user id, the coins are reset to
        // zero in memory.
        if (getCoinsHash() != coinsHash) {
            coins = 0;
        }
        // On first run a random id is generated and saved once, so later runs reuse it.
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            saveStringParameter(PREF_USER_ID, userId);
        }
        openedPackCount = getSharedPreferences().getInt(PREF_COUNTER, 0);

    }

    public String getUserId() {
        return userId;
    }

    private SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }


    public void setLanguage(String language) {
        this.language = language;
        setLocaleForApp(language);
        saveStringParameter(PREF_LANGUAGE, language);
    }

    private void saveIntParameter(String paramName, int paramValue) {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(paramName, paramValue);
        // commit writes synchronously, so the value is on disk when the method returns.
        edit.commit();
    }

    private void saveSetParameter(String paramName, Set<String> paramValue) {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor edit = preferences.edit();
        edit.putStringSet(paramName, paramValue);
        edit.commit();
    }

    private void removeKey(String paramName) {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor edit = preferences.edit();
        edit.remove(paramName);
        edit.commit();
    }

    private void saveStringParameter(String paramName, String paramValue) {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(paramName, paramValue);
        edit.commit();
    }

    private void saveBooleanParameter(String paramName, boolean paramValue) {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(paramName, paramValue);
        edit.commit();
    }

    public void setLocaleForApp(String lang) {
        // A fresh Configuration holding only the locale replaces the resources' configuration.
        Locale locale = new Locale(lang);

        Configuration config = new Configuration();
        config.locale = locale;

        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    public String getLanguage() {
        return language;
    }

    public void increaseOpenedPackCount() {
        // The count is persisted on every increment; gates in MainActivity compare against it.
        openedPackCount++;
        saveIntParameter(PREF_COUNTER, openedPackCount);
    }

    public int getOpenedPackCount() {
        return openedPackCount;
    }

    /**
     * Returns zero unless the stored hash matches the in-memory coins and user id.
     */
    public int getCoinsForLeaderboard() {
        synchronized (this) {
            int coinsHash = getSharedPreferences().getInt(PREF_COINS_HASH, 0);
            if (getCoinsHash() != coinsHash) {
                return 0;
            } else {
                return coins;
            }
        }
    }
    public int getCoins() {
        return coins;
    }

    /**
     * Synchronized so the check, the addition and the write of coins plus new hash happen
     * together. For example, with 10 coins and 5 added, it stores 15 and the hash of 15 with the
     * user id, in one commit.
     */
    public void addCoins(int coins)
    {
        synchronized (this) {
            SharedPreferences preferences = getSharedPreferences();
            int coinsHash = preferences.getInt(PREF_COINS_HASH, 0);
            if (getCoinsHash() != coinsHash) {
                this.coins = 0;
            }
            this.coins += coins;

            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt(PREF_COINS, this.coins);
            edit.putInt(PREF_COINS_HASH, getCoinsHash());
            edit.commit();
        }

    }

    private int getCoinsHash() {
        // Hashes the decimal coins joined with the user id as one string; for example, 15 coins
        // and id abc hash the string 15abc.
        return (coins + userId).hashCode();
    }
}
