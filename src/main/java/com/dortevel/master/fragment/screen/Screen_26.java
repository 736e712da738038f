/*
 * Shows a screen's components as a two-column grid of image tiles and opens a zoom screen on the
 * tapped image. onCreateView inflates the layout, applies the background and calls setScreenData,
 * which loads componentList, attaches an adapter over that same list and fills imageUrls with one
 * URL per component. updateView grows the list and rebuilds imageUrls, or repeats the first setup
 * when the list is empty. Each tile's click sends its position with the whole imageUrls list, so
 * the two lists must stay index-aligned.
 */
package com.dortevel.master.fragment.screen;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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

public class Screen_26 extends BaseScreenFragment {
	View rootView;
	RecyclerAdapter recyclerAdapter;
	/**
	 * Image URLs in grid order, one entry per component with an empty string when none is found;
	 * it is allocated in onCreateView before setScreenData appends to it, and each click hands the
	 * whole list to the zoom screen.
	 */
	ArrayList imageUrls = null;
	private RecyclerView recyclerView;
	private GridLayoutManager mLayoutManager;


	@Override
	public void initializeScreen() {
		super.initializeScreen();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// rootView must be set first, because setBackground hands it to the base class as mView.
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
		// A non-empty list means setup has already run and the adapter exists, so it is only
		// refreshed; an empty list repeats the full setup.
		if (componentList.size() != 0) {
			// Passes the current count to the data manager and appends what it returns; mItems
			// refers to this same list object, so notifying the adapter redraws the longer grid.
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
		// Runs before componentList is read, since both the adapter and the URL loop below use it.
		getScreenComponent();
		// Two columns, filled row by row in the default vertical orientation.
		mLayoutManager = new GridLayoutManager(getActivity(), 2);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setHasFixedSize(false);
		recyclerAdapter = new RecyclerAdapter(componentList);
		recyclerView.setAdapter(recyclerAdapter);
		recyclerView.setClipToPadding(false);

		for (BaseComponent baseComponent : componentList) {
			try {
				// A component without an "image" object throws here and adds an empty string, as
				// a missing "image_url" does, so entry N stays grid position N.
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
			// viewType equals the position (see getItemViewType), so this inflates the layout of
			// the component at that position, e.g. type 3 uses componentList.get(3).layoutId, and
			// tags the view with that component.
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
			// Every tile in this grid gets the same ratio of 1.
			holder.image.setAspectRatio(1);

			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent i = new Intent(AppGlobals.getInstance().currentActivity, ImageZoomActivity.class);
					// position is fixed at bind time, so the zoom screen opens at the tapped
					// tile's index in imageUrls.
					i.putExtra("POSITION", position);
					i.putStringArrayListExtra("ARRAYLIST_IMAGES", imageUrls);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						// The name is unique per tile, e.g. "transition4" for position 4, and the
						// same string names the shared element for the scene transition.
						v.setTransitionName("transition" + position);


						ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(
								AppGlobals.getInstance().currentActivity, v, "transition" + position);
						AppGlobals.getInstance().currentActivity.startActivity(i, activityOptions.toBundle());
					} else {
						// Scene transitions need Lollipop, so older devices start the activity
						// without one.
						AppGlobals.getInstance().currentActivity.startActivity(i);
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			// Counts componentList rather than mItems; both point to the same list after setup and
			// after updateView.
			return componentList.size();
		}

		@Override
		public int getItemViewType(int position) {
			// One view type per position makes onCreateViewHolder inflate each component's own
			// layout, and a holder is reused only for its own type.
			return position;
		}

		class ViewHolder extends RecyclerView.ViewHolder {
			public View container;
			public FWImageView image;

			public ViewHolder(View container) {
				super(container);
				this.container = container;
				// onBindViewHolder uses this view without a null check, so every component layout
				// shown here needs a thumb_image view of this type.
				image = (FWImageView) container.findViewById(R.id.thumb_image);
			}
		}


	}
}
