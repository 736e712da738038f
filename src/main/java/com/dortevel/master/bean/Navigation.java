package com.dortevel.master.bean;

import java.util.List;

/**
 * The app's drawer entries, as the launch data sends them (read back with Gson).
 */
public class Navigation {
    public List<Item> items;

    public static class Item {
        public String title;
        public int screen_id;
    }
}
