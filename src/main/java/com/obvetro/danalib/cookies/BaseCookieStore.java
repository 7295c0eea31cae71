package com.obvetro.danalib.cookies;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps no cookies: a response's cookies are dropped, and every request gets a new empty list.
 */
public class BaseCookieStore implements CookieJar {

    public BaseCookieStore(Context context) {
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {

        return new ArrayList<Cookie>();
    }
}
