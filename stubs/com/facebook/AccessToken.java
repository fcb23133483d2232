/*
 * Stand-in for the Facebook SDK's AccessToken (the sign-in service is not rebuilt here): the token
 * of a login, with its user, permissions and times. The current token is kept here; setting it
 * tells the access token trackers, and a refresh issues a new token for the same user and
 * permissions on the main looper.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public final class AccessToken {
    /** How long a token issued here lasts. */
    private static final long LIFETIME_MILLIS = TimeUnit.DAYS.toMillis(60);

    private static volatile AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final Set<String> declinedPermissions;
    private final Date expires;
    private final Date lastRefresh;
    private final String graphDomain;

    public interface AccessTokenRefreshCallback {
        void OnTokenRefreshed(AccessToken accessToken);

        void OnTokenRefreshFailed(FacebookException exception);
    }

    /**
     * A new token for the user, issued now.
     */
    public AccessToken(String userId, Collection<String> permissions, Collection<String> declinedPermissions) {
        Date now = new Date();
        this.token = UUID.randomUUID().toString().replace("-", "");
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
        this.declinedPermissions = Collections.unmodifiableSet(new HashSet<>(declinedPermissions));
        this.expires = new Date(now.getTime() + LIFETIME_MILLIS);
        this.lastRefresh = now;
        this.graphDomain = "facebook";
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * Makes the token current (null: nobody is logged in) and tells the trackers when it changed.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken oldAccessToken = currentAccessToken;
        currentAccessToken = accessToken;
        if (oldAccessToken != accessToken) {
            AccessTokenTracker.notifyChange(oldAccessToken, accessToken);
        }
    }

    /**
     * Fails when nobody is logged in or the token has expired; otherwise the new token becomes
     * current.
     */
    public static void refreshCurrentAccessTokenAsync(final AccessTokenRefreshCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AccessToken current = currentAccessToken;
            if (current == null || current.isExpired()) {
                callback.OnTokenRefreshFailed(new FacebookException(
                        current == null ? "No current access token to refresh" : "The access token has expired"));
                return;
            }
            AccessToken refreshed = new AccessToken(current.userId, current.permissions, current.declinedPermissions);
            setCurrentAccessToken(refreshed);
            callback.OnTokenRefreshed(refreshed);
        });
    }

    boolean isExpired() {
        return !expires.after(new Date());
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public Set<String> getDeclinedPermissions() {
        return declinedPermissions;
    }

    public Date getExpires() {
        return expires;
    }

    public Date getLastRefresh() {
        return lastRefresh;
    }

    public String getGraphDomain() {
        return graphDomain;
    }
}
