/*
 * Feeds a list of BaseComponent items to a RecyclerView with a staggered grid, where every
 * position is its own view type. Because of that, createHolder can inflate the layout of the
 * component at that index, set its margins, background and click forwarding. bindHolder then sets
 * the span and height and lets the component fill its view.
 */
package com.dortevel.master.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app99.wizard.R;
import com.dortevel.master.common.BaseComponent;
import com.dortevel.master.global.AppGlobals;
import com.dortevel.master.util.AppUtils;

import java.util.List;

public class ComponentAdapter extends RecyclerView.Adapter<ComponentAdapter.ComponentViewHolder> {

    Context context;
    public List<BaseComponent> components;
    int lastPosition = -1;
    /**
     * Set to 3 dp and converted to pixels in the constructor.
     */
    int margin = 3;
    /**
     * Holds whichever holder was bound most recently.
     */
    ComponentViewHolder lastHolder;
    RecyclerView recyclerView;


    public ComponentAdapter(Context context, List<BaseComponent> components, RecyclerView recyclerView) {
        this.context = context;
        this.components = components;
        this.margin = (int) AppUtils.dpToPx(this.margin);
        this.recyclerView = recyclerView;
    }

    /**
     * getItemViewType returns the position, so viewType indexes the component directly.
     */
    public ComponentViewHolder createHolder(ViewGroup parent, int viewType) {
        final BaseComponent item = components.get(viewType);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(item.layoutId, parent, false);
        v.setTag(item);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        // Type 32 keeps its inflated margins. Other items get half the margin on each side, so two
        // neighbours sum to a full gap; a 9 px margin gives 4 px sides and a 9 px top.
        if (item.component.componentType != 32) {
            layoutParams.leftMargin = margin / 2;
            layoutParams.topMargin = margin;
            layoutParams.rightMargin = margin / 2;
        }
        v.setLayoutParams(layoutParams);

        if(item.component.componentType == 9){
            String bgColor = item.componentJsonObject.optString("background_color");
            // A missing, empty or literal "null" colour falls back to white.
            if(bgColor.isEmpty() || bgColor.equalsIgnoreCase("") || bgColor.equalsIgnoreCase("null")) {
                v.setBackgroundColor(Color.WHITE);
            } else {
                v.setBackgroundColor(AppUtils.parseColor(bgColor));
            }
        }

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are forwarded to the global click handler together with the item bound
                // here.
                AppGlobals.getInstance().clickHandler.onComponentClick(item);
            }
        });

        ComponentViewHolder vh = new ComponentViewHolder(v);
        // Holders are not recycled, so each one stays tied to the item it was inflated for.
        vh.setIsRecyclable(false);
        return vh;
    }

    public void bindHolder(ComponentViewHolder holder, int position) {
        BaseComponent item = null;
        int span;

        try {
            item = components.get(position);
            // Any span other than 2 becomes 1. Type 32 always spans both columns, and any failure
            // while reading the item also gives a full span.
            span = item.componentJsonObject.optInt("span");
            span = span == 2 ? 2 : 1;

            if (item.component.componentType == 32) {
                span = 2;
            }
        } catch (Exception e) {
            span = 2;
        }

        if (span == 2) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.rootView.getLayoutParams()).setFullSpan(true);
        }

        // Types 6 and 4 are sized from the screen: half the width minus the margin, plus
        // (padding10 + 12) × device_size_ratio × density. Density is capped at 3 when the ratio
        // string is "1". For example, 1080 px wide, a 9 px margin, padding10 of 30 px, ratio 1 and
        // density 3 give 531 + 126 = 657 px.
        if (item.component.componentType == 6 || item.component.componentType == 4) {
            float standard = AppUtils.getScreenWidth() / 2 - margin;
            float densityRatio = context.getResources().getDisplayMetrics().density;

            if (context.getResources().getString(R.string.device_size_ratio).equalsIgnoreCase("1")) {
                if (densityRatio > 3) {
                    densityRatio = 3;
                }
            }

            float adjustment = context.getResources().getDimension(R.dimen.padding10) + 12;
            adjustment = adjustment * Float.parseFloat(context.getResources().getString(R.string.device_size_ratio));
            adjustment = adjustment * densityRatio;

            float newHeight = standard + adjustment;
            holder.rootView.getLayoutParams().height = (int) newHeight;
            holder.rootView.requestLayout();
        }

        item.upDateView(holder.rootView, item.componentProperties);

        if(position == 0) {
            lastHolder = holder;
        } else {
            try {
                lastHolder = holder;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return components.size();
    }

    @Override
    public void onBindViewHolder(ComponentViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Each position gets a distinct view type, which createHolder uses as the index into
     * components.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public ComponentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    static class ComponentViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ComponentViewHolder(View view)  {
            super(view);
            rootView = view;
        }
    }
}
