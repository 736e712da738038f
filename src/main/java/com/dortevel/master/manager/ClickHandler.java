package com.dortevel.master.manager;

import com.dortevel.master.common.BaseComponent;
import com.dortevel.master.global.AppGlobals;

/**
 * What a tap on a component does: a component that names a screen opens it.
 */
public class ClickHandler {
    public void onComponentClick(BaseComponent item) {
        int screenId = item.componentJsonObject.optInt("screen_id");
        if (screenId > 0) {
            AppGlobals.getInstance().screenManager.openScreen(screenId, item.component.screenId, false, 0,
                    item.component.componentId, false, "", null, true);
        }
    }
}
