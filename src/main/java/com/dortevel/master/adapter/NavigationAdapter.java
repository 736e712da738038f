/*
 * Lists the drawer's navigation items as titles. Tapping a title asks the shared screen manager to
 * open that item's screen, passing its screen id, list position and title. A null navigation or a
 * null item list gives an empty list.
 */
package com.dortevel.master.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app99.wizard.R;
import com.dortevel.master.bean.Navigation;
import com.dortevel.master.global.AppGlobals;

/**
 * The drawer's entries: a tap opens the entry's screen.
 */
public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.ViewHolder> {
    private final Navigation navigation;

    public NavigationAdapter(Navigation navigation) {
        this.navigation = navigation;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Items are read by position at each bind, so a change to the list needs a notify call.
        final Navigation.Item item = navigation.items.get(position);
        holder.title.setText(item.title);
        // The listener captures this item and position, and rebinding a recycled holder replaces
        // it.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apart from screen_id, position and title, every entry passes the same fixed
                // arguments.
                AppGlobals.getInstance().screenManager.openScreen(item.screen_id, 0, true, position, 0, false, item.title, null, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Checks both the Navigation object and its items list for null before counting, returning
        // 0 if either is missing.
        return navigation == null || navigation.items == null ? 0 : navigation.items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
        }
    }
}
