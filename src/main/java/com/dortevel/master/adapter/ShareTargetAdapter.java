/*
 * Lists share targets by showing each ResolveInfo's icon and label in a share_selector row.
 */
package com.dortevel.master.adapter;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app99.wizard.R;

import java.util.ArrayList;

public class ShareTargetAdapter extends ArrayAdapter {
    ArrayList shareTargets;
    LayoutInflater inflater;
    Context context;

    public ShareTargetAdapter(Context context, ArrayList<ResolveInfo> shareTargets) {
        super(context, R.layout.share_selector, shareTargets);
        this.shareTargets = shareTargets;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and loads the target's icon and label through the
        // package manager.
        View view = inflater.inflate(R.layout.share_selector, parent, false);

        ImageView iconView = (ImageView) view.findViewById(R.id.iv_icon);
        TextView nameView = (TextView) view.findViewById(R.id.tv_name);

        iconView.setImageDrawable(((ResolveInfo) shareTargets.get(position)).loadIcon(context.getPackageManager()));
        nameView.setText(((ResolveInfo) shareTargets.get(position)).loadLabel(context.getPackageManager()));

        return view;
    }
}
