package com.dortevel.master.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The app's image view: loads its URL through Fresco.
 */
public class FWImageView extends SimpleDraweeView {
    public FWImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
