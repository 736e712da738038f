/*
 * Assigns the component_13 layout after the base setup; its upDateView override only forwards the
 * view and data string to BaseComponent unchanged, adding no behaviour of its own.
 */
package com.dortevel.master.fragment.component;

import android.view.View;

import com.app99.wizard.R;
import com.dortevel.master.common.BaseComponent;

public class Component_13 extends BaseComponent {

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        this.layoutId = R.layout.component_13;
    }

    @Override
    public void upDateView(View view, String data) {
        super.upDateView(view, data);
    }
}
