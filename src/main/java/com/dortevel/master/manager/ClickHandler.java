package com.dortevel.master.manager;

import android.content.Intent;

import com.dortevel.master.activity.VideoActivity;
import com.dortevel.master.common.BaseComponent;
import com.dortevel.master.common.FWConstants;
import com.dortevel.master.global.AppGlobals;
import com.dortevel.master.media.AudioActivity;

/**
 * What a tap on a component does: a component with a media_url plays it (AudioActivity), one with
 * a youtube_id plays that YouTube video (VideoActivity), one that names a screen opens it.
 */
public class ClickHandler {
    public void onComponentClick(BaseComponent item) {
        if (item.componentJsonObject.has("media_url")) {
            AppGlobals.getInstance().activity.startActivity(new Intent(AppGlobals.getInstance().activity, AudioActivity.class)
                    .putExtra(AudioActivity.COMPONENT, item.componentProperties).putExtra(FWConstants.SCREEN_ID, item.component.screenId));
            return;
        }
        if (item.componentJsonObject.has("youtube_id")) {
            AppGlobals.getInstance().activity.startActivity(new Intent(AppGlobals.getInstance().activity, VideoActivity.class)
                    .putExtra(VideoActivity.VIDEO_ID, item.componentJsonObject.optString("youtube_id")));
            return;
        }
        int screenId = item.componentJsonObject.optInt("screen_id");
        if (screenId > 0) {
            AppGlobals.getInstance().screenManager.openScreen(screenId, item.component.screenId, false, 0,
                    item.component.componentId, false, "", null, true);
        }
    }
}
