package com.myapp.wrap.config;

public class PrivacyModule {
    public String open = "";
    public String type = "";
    public String title = "";
    public String content = "";
    public String leftText = "";
    public String leftLink = "";
    public String rightText = "";
    public String rightLink = "";
    public String cancleBtn = "";
    public String confirmBtn = "";
}
