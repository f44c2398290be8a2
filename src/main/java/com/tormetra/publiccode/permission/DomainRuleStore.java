/*
 * Keeps per-host rules and blocked schemes in one private preferences file, reached through one
 * shared instance. getDomainRules decodes a host's JSON into a fresh map; callers change that map
 * and pass it back to saveDomainRules, which replaces the host's whole entry. Blocked schemes sit
 * in the same file under keys prefixed "blocked_", beside the host keys.
 */
package com.tormetra.publiccode.permission;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tormetra.publiccode.bean.DomainDataBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Per-host choices for opening external apps (scheme to rule, stored as JSON in the private
 * "domain_rules" preferences), and the schemes a package never opens.
 */
public class DomainRuleStore {
    private static DomainRuleStore instance;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private DomainRuleStore(Context context) {
        // The application context is kept, so the shared instance holds no activity.
        prefs = context.getApplicationContext().getSharedPreferences("domain_rules", Context.MODE_PRIVATE);
    }

    public static DomainRuleStore getInstance(Context context) {
        if (instance == null) {
            instance = new DomainRuleStore(context);
        }
        return instance;
    }

    /** The host's rules by scheme; empty when none are stored. */
    public HashMap<String, DomainDataBean> getDomainRules(String host) {
        // A host with nothing stored gives an empty string, which Gson turns into null.
        HashMap<String, DomainDataBean> map = gson.fromJson(prefs.getString(host, ""), new TypeToken<HashMap<String, DomainDataBean>>() {}.getType());
        return map != null ? map : new HashMap<>();
    }

    public void saveDomainRules(String host, HashMap<String, DomainDataBean> map) {
        prefs.edit().putString(host, gson.toJson(map)).apply();
    }

    /** Schemes stored comma-separated under "blocked_" plus the package name; empty by default. */
    public ArrayList<String> getBlockedSchemes(String packageName) {
        String schemes = prefs.getString("blocked_" + packageName, "");
        // For "a,b" the list is [a, b]; it is a new list the caller may change without touching
        // what is stored.
        return TextUtils.isEmpty(schemes) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(schemes.split(",")));
    }
}
