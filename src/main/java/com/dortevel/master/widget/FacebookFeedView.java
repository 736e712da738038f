/*
 * Rebuilds its child views from a JSON string each time setContent is called. It adds one text
 * line for the page name, then three text lines for each post, plus an image view when the post
 * has a picture field.
 */
package com.dortevel.master.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A Facebook page's feed: the page name, then each post's author, time, message and picture, from a
 * page-feed answer (the fields ApiUrls.getFacebookFeedUrl asks for).
 */
public class FacebookFeedView extends LinearLayout {

    public FacebookFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setContent(String json) {
        // Old views are removed first, so unparsable JSON leaves the view empty.
        removeAllViews();
        JSONObject page;
        try {
            page = new JSONObject(json);
        } catch (Exception e) {
            return;
        }
        addText(page.optString("name"));
        JSONObject feed = page.optJSONObject("feed");
        // Without a feed object or a data array, only the page name is shown.
        JSONArray posts = feed == null ? null : feed.optJSONArray("data");
        for (int i = 0; posts != null && i < posts.length(); i++) {
            JSONObject post = posts.optJSONObject(i);
            JSONObject from = post.optJSONObject("from");
            // A missing author still adds an empty line, so every post keeps its three text rows.
            addText(from == null ? "" : from.optString("name"));
            addText(post.optString("created_time"));
            addText(post.optString("message"));
            if (post.has("picture")) {
                FWImageView picture = new FWImageView(getContext(), null);
                // Width to height of 1.5, which is a 3:2 picture.
                picture.setAspectRatio(1.5f);
                picture.setImageURI(Uri.parse(post.optString("picture")));
                addView(picture);
            }
        }
    }

    private void addText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        addView(view);
    }
}
