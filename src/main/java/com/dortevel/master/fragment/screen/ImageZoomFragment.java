/*
 * Builds one fragment per image URL and shows the image in an FWImageView scaled with FIT_CENTER.
 * The whole image then fits inside the view and keeps its aspect ratio.
 */
package com.dortevel.master.fragment.screen;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortevel.master.widget.FWImageView;
import com.facebook.drawee.drawable.ScalingUtils;

/**
 * One page of ImageZoomActivity's pager: shows the image at its URL, whole, on the page.
 */
public class ImageZoomFragment extends Fragment {
    /**
     * This is the argument key under which newInstance stores the URL and onCreateView reads it
     * back.
     */
    private static final String URL = "url";

    public static ImageZoomFragment newInstance(String url, int position) {
        ImageZoomFragment fragment = new ImageZoomFragment();
        Bundle arguments = new Bundle();
        arguments.putString(URL, url);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FWImageView image = new FWImageView(getActivity(), null);
        image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        // The URL is read only from the arguments, so the fragment must be made through
        // newInstance.
        image.setImageURI(Uri.parse(getArguments().getString(URL)));
        return image;
    }
}
