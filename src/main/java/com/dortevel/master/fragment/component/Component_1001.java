/*
 * Assigns the component_1001 layout to layoutId after the base setup, so it replaces any value
 * BaseComponent set.
 */
package com.dortevel.master.fragment.component;

import com.app99.wizard.R;
import com.dortevel.master.common.BaseComponent;

public class Component_1001 extends BaseComponent {


    @Override
    public void initializeComponent() {
        super.initializeComponent();
        this.layoutId = R.layout.component_1001;
    }

}
