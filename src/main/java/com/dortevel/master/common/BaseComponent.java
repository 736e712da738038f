package com.dortevel.master.common;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app99.wizard.R;
import com.dortevel.master.bean.Component;
import com.dortevel.master.global.AppGlobals;
import com.dortevel.master.widget.FWImageView;

import org.json.JSONObject;

/**
 * One component of a screen: its data as the backend sends it and the layout it shows in.
 * Subclasses are named Component_&lt;type&gt; and pick their layout in initializeComponent.
 */
public class BaseComponent {
    public int layoutId;
    public Component component = new Component();
    public JSONObject componentJsonObject;
    public String componentProperties;
    public LayoutInflater layoutInflater;

    public void initializeComponent() {
        layoutInflater = LayoutInflater.from(AppGlobals.getInstance().context);
        layoutId = R.layout.unknown;
    }

    public View getView() {
        View view = layoutInflater.inflate(layoutId, null);
        upDateView(view, componentProperties);
        return view;
    }

    /**
     * Shows the heading, sub heading and image of the data in the views of that name the layout has.
     */
    public void upDateView(View view, String data) {
        JSONObject json;
        try {
            json = new JSONObject(data);
        } catch (Exception e) {
            return;
        }
        TextView heading = (TextView) view.findViewById(R.id.heading);
        if (heading != null) {
            heading.setText(json.optString("heading"));
            heading.setTextColor(AppGlobals.getInstance().themeStyle.headingColor);
        }
        TextView subHeading = (TextView) view.findViewById(R.id.sub_heading);
        if (subHeading != null) {
            subHeading.setText(json.optString("sub_heading"));
        }
        FWImageView image = (FWImageView) view.findViewById(R.id.thumb_image);
        JSONObject imageObject = json.optJSONObject("image");
        if (image != null && imageObject != null) {
            image.setImageURI(Uri.parse(imageObject.optString("image_url")));
        }
    }
}
