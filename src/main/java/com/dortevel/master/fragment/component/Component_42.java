/*
 * Assigns the component_42 layout; upDateView skips the base update, casts the given view to
 * FacebookFeedView and passes it the JSON string, so any other view type throws
 * ClassCastException.
 */
package com.dortevel.master.fragment.component;

import android.view.View;

import com.app99.wizard.R;
import com.dortevel.master.common.BaseComponent;
import com.dortevel.master.widget.FacebookFeedView;

public class Component_42 extends BaseComponent {

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        this.layoutId = R.layout.component_42;
    }


    @Override
    public void upDateView(View view,String json) {

        ((FacebookFeedView) view).setContent(json);
    }


}
