/*
 * Shows a backend screen's components in a two-column, staggered vertical grid. The list is
 * reloaded from the data manager on each update.
 */
package com.dortevel.master.common;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app99.wizard.R;
import com.dortevel.master.adapter.ComponentAdapter;

/**
 * A screen of components in two columns, each shown through ComponentAdapter.
 */
public class PageFragment extends BaseScreenFragment {
    RecyclerView recyclerView;
    ComponentAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView must be set before setBackground, which does nothing while it is null.
        mView = inflater.inflate(R.layout.page, container, false);
        setBackground();
        recyclerView = (RecyclerView) mView.findViewById(R.id.component_list);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Loads componentList for screenId, which onCreate read from the arguments before this
        // runs.
        getScreenComponent();
        adapter = new ComponentAdapter(getActivity(), componentList, recyclerView);
        recyclerView.setAdapter(adapter);
        return mView;
    }

    @Override
    public void updateView() {
        // After super shows the content, the list is read again and handed to the same adapter
        // before it redraws.
        super.updateView();
        getScreenComponent();
        adapter.components = componentList;
        adapter.notifyDataSetChanged();
    }
}
