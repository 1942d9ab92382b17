package com.myapp.wrap.config;

import java.util.ArrayList;
import java.util.List;

public class AppBarModule {
    public String open = "";
    public String title = "";
    public String backgroundColor = "";
    public String color = "";
    public List<ButtonItem> left = new ArrayList<ButtonItem>();
    public List<ButtonItem> right = new ArrayList<ButtonItem>();
}
