/*
 * Assigns component_58, the same layout Component_58 uses, to layoutId once the base setup in
 * initializeComponent has run.
 */
package com.dortevel.master.fragment.component;

import com.app99.wizard.R;
import com.dortevel.master.common.BaseComponent;

public class Component_71 extends BaseComponent {


    @Override
    public void initializeComponent() {
        super.initializeComponent();
        this.layoutId = R.layout.component_58;
    }

}
