/*
 * Assigns the component_22 layout after the base setup; its upDateView override only passes the
 * view and data string straight through to BaseComponent.
 */
package com.dortevel.master.fragment.component;

import android.view.View;

import com.app99.wizard.R;
import com.dortevel.master.common.BaseComponent;

public class Component_22 extends BaseComponent {


    @Override
    public void initializeComponent() {
        super.initializeComponent();
        this.layoutId = R.layout.component_22;
    }



    @Override
    public void upDateView(View view,String data) {
        super.upDateView(view,data);
    }


}
