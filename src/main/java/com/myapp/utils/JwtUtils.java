package com.myapp.utils;

import android.util.Base64;
import android.util.Log;

import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * Reads a JWT (header.payload.signature, each part base64url) and returns its payload.
 */
public class JwtUtils {

    public static JSONObject mainDecode(String token) {
        if (token == null) return new JSONObject();
        String[] parts = token.trim().split("\\.");
        if (parts.length < 2) return new JSONObject();
        try {
            byte[] bytes = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            return new JSONObject(new String(bytes, Charset.forName("UTF-8")));
        } catch (Exception e) {
            Log.e("JwtUtils", "mainDecode failed", e);
            return new JSONObject();
        }
    }
}
