/*
 * Lays out a screen's components as a two-column grid of image tiles with ratio 1.4 and opens a
 * zoom screen on the image that is tapped. onCreateView inflates the layout and sets the
 * background, then setScreenData loads componentList, attaches an adapter that reads the same list
 * and builds imageUrls, one URL per component. updateView either appends more components and
 * rebuilds imageUrls or, when the list is empty, repeats the setup. A tile's click passes its
 * position and the full imageUrls list, which relies on both lists sharing indices.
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

public class Screen_27 extends BaseScreenFragment {
	View rootView;
	RecyclerAdapter recyclerAdapter;
	/**
	 * One URL per component in grid order, empty when none was read; created in onCreateView
	 * before setScreenData fills it and sent whole to the zoom screen on each click.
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

		// Assigned before setBackground, which copies rootView into the base class's mView.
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
		// A non-empty list means setScreenData already built the adapter; otherwise setup runs
		// again from the start.
		if (componentList.size() != 0) {
			// The current count goes to the data manager and the returned components are appended;
			// since mItems shares this list, notifyDataSetChanged shows the added tiles.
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
		// Must run before componentList is used by the adapter and by the URL loop below.
		getScreenComponent();
		// Two columns laid out row by row.
		mLayoutManager = new GridLayoutManager(getActivity(), 2);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setHasFixedSize(false);
		recyclerAdapter = new RecyclerAdapter(componentList);
		recyclerView.setAdapter(recyclerAdapter);
		recyclerView.setClipToPadding(false);

		for (BaseComponent baseComponent : componentList) {
			try {
				// Missing "image" throws and, like missing "image_url", yields an empty string
				// entry, so later entries keep their positions.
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
			// Because getItemViewType returns the position, viewType indexes componentList
			// directly, e.g. type 5 inflates componentList.get(5).layoutId.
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
			// The same ratio, 1.4, is applied to every tile in this grid.
			holder.image.setAspectRatio(1.4f);

			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent i = new Intent(AppGlobals.getInstance().currentActivity, ImageZoomActivity.class);
					// The bound position is captured, so the zoom screen starts at the tapped
					// image's index in imageUrls.
					i.putExtra("POSITION", position);
					i.putStringArrayListExtra("ARRAYLIST_IMAGES", imageUrls);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						// Unique per tile, e.g. "transition2" for position 2, and reused as the
						// shared element name in the transition options.
						v.setTransitionName("transition" + position);
						ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(
								AppGlobals.getInstance().currentActivity, v, "transition" + position);
						AppGlobals.getInstance().currentActivity.startActivity(i, activityOptions.toBundle());
					} else {
						// Below Lollipop the activity starts with no scene transition.
						AppGlobals.getInstance().currentActivity.startActivity(i);
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			// Reads componentList directly; mItems is the same list after both setup and
			// updateView.
			return componentList.size();
		}

		@Override
		public int getItemViewType(int position) {
			// Giving each position its own view type lets every component inflate its own layout,
			// and a holder is reused only for that type.
			return position;
		}

		class ViewHolder extends RecyclerView.ViewHolder {
			public View container;
			public FWImageView image;

			public ViewHolder(View container) {
				super(container);
				this.container = container;
				// Bound later without a null check, so each component layout shown here needs a
				// thumb_image view.
				image = (FWImageView) container.findViewById(R.id.thumb_image);
			}
		}


	}
}
