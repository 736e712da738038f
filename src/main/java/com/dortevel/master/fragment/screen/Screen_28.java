/*
 * Shows a screen's components in a two-column staggered grid where some tiles span both columns,
 * and opens a zoom screen on the tapped image. onCreateView inflates the layout, sets the
 * background and calls setScreenData, which loads componentList, attaches an adapter over that
 * same list and builds imageUrls with one URL per component. updateView appends components and
 * rebuilds imageUrls, or repeats the setup when the list is empty. Each tile's span and aspect
 * ratio are chosen at bind time from the component's JSON, and a click passes the tile's position
 * and the full imageUrls list.
 */
package com.dortevel.master.fragment.screen;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app99.wizard.R;
import com.dortevel.master.activity.ImageZoomActivity;
import com.dortevel.master.common.BaseComponent;
import com.dortevel.master.common.BaseScreenFragment;
import com.dortevel.master.global.AppGlobals;
import com.dortevel.master.widget.FWImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Screen_28 extends BaseScreenFragment {
	View rootView;
	RecyclerAdapter recyclerAdapter;
	/**
	 * Grid-ordered image URLs, one per component and empty when none is read; allocated in
	 * onCreateView before setScreenData appends, and sent whole to the zoom screen.
	 */
	ArrayList imageUrls = null;
	private RecyclerView recyclerView;
	private StaggeredGridLayoutManager mLayoutManager;


	@Override
	public void initializeScreen() {
		super.initializeScreen();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Set before setBackground, which passes rootView to the base class as mView.
		rootView = inflater.inflate(R.layout.gallery_1, container, false);
		setBackground();
		imageUrls = new ArrayList<String>();
		setScreenData();
		return rootView;
	}

	@Override
	public void setBackground() {
		mView = rootView;
		super.setBackground();
	}

	@Override
	public void updateView() {
		super.updateView();
		// A non-empty list means the adapter already exists and is refreshed; an empty one
		// triggers full setup again.
		if (componentList.size() != 0) {
			// Appends what the data manager returns for the current count; mItems is this same
			// list, so the notify call shows the new tiles.
			componentList.addAll(AppGlobals.getInstance().dataManager.getComponents(screenId, componentList.size(), false));
			recyclerAdapter.mItems = componentList;
			recyclerAdapter.notifyDataSetChanged();
			// Rebuild the list so its indices match the adapter positions
			imageUrls.clear();
			for (BaseComponent baseComponent : componentList) {
				try {
					JSONObject imagePropObject = new JSONObject(baseComponent.componentProperties);
					JSONObject imageObject = imagePropObject.getJSONObject("image");
					String imageUrl = imageObject.optString("image_url");
					imageUrls.add(imageUrl);
				} catch (JSONException e) {
					e.printStackTrace();
					imageUrls.add("");
				}
			}
		} else
			setScreenData();
	}


	private void setScreenData() {
		recyclerView = (RecyclerView) rootView.findViewById(R.id.gallery_1);
		// Fills componentList before the adapter and the URL loop read it.
		getScreenComponent();
		// Two vertical columns whose tiles keep their own heights, so columns can end at different
		// lengths.
		mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setHasFixedSize(false);
		recyclerAdapter = new RecyclerAdapter(componentList);
		recyclerView.setAdapter(recyclerAdapter);
		recyclerView.setClipToPadding(false);

		for (BaseComponent baseComponent : componentList) {
			try {
				// Missing "image" throws and adds an empty string, as missing "image_url" does.
				JSONObject imagePropObject = new JSONObject(baseComponent.componentProperties);
				JSONObject imageObject = imagePropObject.getJSONObject("image");
				String imageUrl = imageObject.optString("image_url");
				imageUrls.add(imageUrl);
			} catch (JSONException e) {
				e.printStackTrace();
				imageUrls.add("");
			}
		}

	}


	class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

		List<BaseComponent> mItems;

		RecyclerAdapter(List<BaseComponent> mItems) {
			this.mItems = mItems;
		}


		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// viewType is the position (see getItemViewType), so this picks that component's own
			// layout, e.g. type 2 uses componentList.get(2).layoutId.
			BaseComponent component = componentList.get(viewType);
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(component.layoutId, parent, false);
			v.setTag(component);

			ViewHolder holder = new ViewHolder(v);
			holder.setIsRecyclable(true);

			return holder;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {
			// Shows the component's image in its tile.
			mItems.get(position).upDateView(holder.container, mItems.get(position).componentProperties);
			// Defaults to full width; the value is recomputed below and kept only if no exception
			// occurs.
			int span = 2;

			try {
				BaseComponent component = mItems.get(position);
				// optInt yields 0 when "span" is missing or not a number.
				span = component.componentJsonObject.optInt("span");
				// Only an exact 2 keeps full width; 0, 3 or any other value becomes a
				// single-column tile.
				if (span != 2)
					span = 1;
				// Components of type 32 always span both columns
				if (component.component.componentType == 32)
					span = 2;
			} catch (Exception e) {
				// Any failure, such as a null componentJsonObject, falls back to a full-width
				// tile.
				span = 2;
			}

			if (span == 2) {
				StaggeredGridLayoutManager.LayoutParams layoutParams =
						(StaggeredGridLayoutManager.LayoutParams) holder.container.getLayoutParams();
				// The cast holds because the container's params are created by the staggered
				// layout manager; full span makes the tile cover both columns.
				layoutParams.setFullSpan(true);
				// Full-width tiles use ratio 2, single-column tiles ratio 1.
				holder.image.setAspectRatio(2f);
			} else {
				holder.image.setAspectRatio(1);
			}

			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent i = new Intent(AppGlobals.getInstance().currentActivity, ImageZoomActivity.class);
					// The bound position is captured, so the zoom screen opens at this tile's
					// index in imageUrls.
					i.putExtra("POSITION", position);
					i.putStringArrayListExtra("ARRAYLIST_IMAGES", imageUrls);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						// Unique per tile, e.g. "transition7", and passed again as the shared
						// element name.
						v.setTransitionName("transition" + position);


						ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(
								AppGlobals.getInstance().currentActivity, v, "transition" + position);
						AppGlobals.getInstance().currentActivity.startActivity(i, activityOptions.toBundle());
					} else {
						// No scene transition before Lollipop.
						AppGlobals.getInstance().currentActivity.startActivity(i);
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			// Counts componentList, which mItems also refers to.
			return componentList.size();
		}

		@Override
		public int getItemViewType(int position) {
			// One view type per position gives each component its own inflated layout and keeps a
			// holder bound to its own type.
			return position;
		}

		class ViewHolder extends RecyclerView.ViewHolder {
			public View container;
			public FWImageView image;

			public ViewHolder(View container) {
				super(container);
				this.container = container;
				// Dereferenced during binding without a check, so every component layout used here
				// needs a thumb_image view.
				image = (FWImageView) container.findViewById(R.id.thumb_image);
			}
		}


	}
}
