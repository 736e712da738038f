/*
 * Assigns the item_list_vertical layout rather than a numbered component layout, after the base
 * setup in initializeComponent.
 */
package com.dortevel.master.fragment.component;

import com.app99.wizard.R;
import com.dortevel.master.common.BaseComponent;

public class Component_8 extends BaseComponent {


    @Override
    public void initializeComponent() {
        super.initializeComponent();
        this.layoutId = R.layout.item_list_vertical;


    }

}
