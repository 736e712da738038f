/*
 * Assigns the component_9 layout and holds public event fields: start and end Timestamps that
 * begin null, an eventAutoId starting at -1, heading, subHeading and kind.
 */
package com.dortevel.master.fragment.component;

import com.app99.wizard.R;
import com.dortevel.master.common.BaseComponent;

import java.sql.Timestamp;

public class Component_9 extends BaseComponent {
    public Timestamp startTime = null;
    public Timestamp endTime ;
    public long eventAutoId = -1;
    public String heading ;
    public String subHeading ;
    public String kind = null;


    @Override
    public void initializeComponent() {
        super.initializeComponent();
        this.layoutId = R.layout.component_9;
    }

}
