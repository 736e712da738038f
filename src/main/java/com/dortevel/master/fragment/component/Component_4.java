/*
 * Assigns the component_4 layout, and getView inflates that layout afresh on every call with a
 * null root, returning a new view not attached to any parent.
 */
package com.dortevel.master.fragment.component;

import android.view.View;

import com.app99.wizard.R;
import com.dortevel.master.common.BaseComponent;

public class Component_4 extends BaseComponent {


    @Override
    public void initializeComponent() {
        super.initializeComponent();
        this.layoutId = R.layout.component_4;
    }

    @Override
    public View getView() {

        return layoutInflater.inflate(this.layoutId,null);
    }
}
