/*
 * Assigns the component_18 layout and declares a package-private subComponentList, which this
 * class never assigns, so it stays null until set elsewhere.
 */
package com.dortevel.master.fragment.component;

import com.app99.wizard.R;
import com.dortevel.master.common.BaseComponent;

import java.util.List;

public class Component_18 extends BaseComponent {

    List<BaseComponent> subComponentList;

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        this.layoutId = R.layout.component_18;
    }

}
