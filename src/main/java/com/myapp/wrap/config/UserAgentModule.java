package com.myapp.wrap.config;

public class UserAgentModule {
    public String open = "";
    public String type = "";
    public String content = "";
}
