package com.myapp.wrap.config;

import java.util.ArrayList;
import java.util.List;

public class DownMenuModule {
    public String open = "";
    public String backgroundColor = "";
    public String color = "";
    public String lineColor = "";
    public List<ButtonItem> list = new ArrayList<ButtonItem>();
}
