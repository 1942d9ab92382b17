package com.myapp.wrap.config;

/**
 * The decoded config document: a message, the packing time in seconds, the address the app state
 * is checked against, and the app config itself.
 */
public class ConfigData {
    public String msg = "";
    public long pack_at;
    public String secureUrl = "";
    public AppConfig config;
}
