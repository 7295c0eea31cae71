package com.velravik.sdk.platform.cache;

/** Stand-in for the cloud-camera SDK's user cache: the user that logged in or was set last. */
public class UserCache {
    private static final UserCache CACHE = new UserCache();
    private volatile User user = new User("", "");

    public static UserCache getCache() {
        return CACHE;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public static class User {
        private final String userId;
        private final String accountName;

        public User(String userId, String accountName) {
            this.userId = userId;
            this.accountName = accountName;
        }

        public String getAccountName() {
            return accountName;
        }
    }
}
