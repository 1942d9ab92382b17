package com.myapp.wrap.config;

public class X5Module {
    public String open = "";
}
