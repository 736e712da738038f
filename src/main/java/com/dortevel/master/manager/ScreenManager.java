package com.dortevel.master.manager;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.View;

import catalog.utils.Utility;

import com.dortevel.master.adapter.NavigationAdapter;
import com.dortevel.master.api.ApiUrls;
import com.dortevel.master.common.FWConstants;
import com.dortevel.master.common.PageFragment;
import com.dortevel.master.firebasechat.ui.ChatRoomActivity;
import com.dortevel.master.global.AppGlobals;
import com.dortevel.master.global.MotherActivity;
import com.dortevel.master.theme.ThemeStyle;
import com.dortevel.master.util.AppUtils;

import org.json.JSONObject;

/**
 * Loads the app's launch data and its screens from the backend and shows them in the shell.
 */
public class ScreenManager {

    /** The request to run again when the error layout's retry is pressed. */
    private Runnable lastRequest;
    /** Whether a screen was asked for since the launch data was. */
    private boolean screenRequested;
    /** Whether MainActivity has begun to load the app. */
    private boolean started;
    /** A screen a push asked for before that (the push started the app): it opens instead of the home screen. */
    private int keptScreenId;

    public void loadHome(boolean firstTime, int logoHeight) {
        started = true;
        if (!firstTime && AppGlobals.getInstance().preferences.isLaunchData()) {
            applyLaunchData();
            return;
        }
        screenRequested = false;
        lastRequest = new Runnable() {
            @Override
            public void run() {
                request(ApiUrls.getLaunchUrl(), new Listener() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        JSONObject launchData = json.optJSONObject("launch_data");
                        AppGlobals.getInstance().preferences.saveLaunchData(launchData.optJSONObject("settings"),
                                launchData.optJSONObject("navigation").toString());
                        applyLaunchData();
                        // A screen a link asked for while the app loaded stays on show, as does a product list.
                        if (!screenRequested && AppGlobals.getInstance().currentFragment == null) {
                            int screenId = keptScreenId > 0 ? keptScreenId : launchData.optInt("home_screen_id");
                            keptScreenId = 0;
                            openScreen(screenId, 0, false, 0, 0, false, "", null, false);
                        } else if (!screenRequested) {
                            showContent();
                        }
                    }
                });
            }
        };
        lastRequest.run();
    }

    public void reload() {
        if (lastRequest != null) {
            lastRequest.run();
        }
    }

    public void openScreen(final int screenId, int parentScreenId, boolean fromNavigation, int position,
                           int componentId, boolean clearStack, String title, Bundle extras, final boolean addToBackStack) {
        if (!started) {
            keptScreenId = screenId;
            return;
        }
        screenRequested = true;
        lastRequest = new Runnable() {
            @Override
            public void run() {
                fetchScreen(screenId, new Listener() {
                    @Override
                    public void onSuccess(JSONObject screen) {
                        showScreen(screen);
                    }
                });
            }
        };
        lastRequest.run();
    }

    /**
     * Fetches the screen and saves its components; the listener gets the screen.
     */
    void fetchScreen(final int screenId, final Listener listener) {
        request(ApiUrls.getScreenUrl(), new Listener() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject screen = json.optJSONObject("screen");
                AppGlobals.getInstance().dataManager.saveScreen(screenId, screen.optJSONArray("components"));
                listener.onSuccess(screen);
            }
        }, new Pair<String, String>(FWConstants.SCREEN_ID, "" + screenId));
    }

    /**
     * A screen type with its own class (Screen_&lt;type&gt;, or the class a named type such as SipPlanning
     * names) shows through it, any other type as a page of components.
     */
    void showScreen(JSONObject screen) {
        // The type ChatRoomActivity opens the chat with the screen's chat themes, when the app's chat is on.
        if (screen.optString("screen_type").equals("ChatRoomActivity") && AppGlobals.getInstance().preferences.isFirebaseChatEnabled()) {
            MotherActivity host = AppGlobals.getInstance().activity;
            host.startActivity(new Intent(host, ChatRoomActivity.class)
                    .putExtra("chat_screen_theme", screen.optInt("chat_screen_theme"))
                    .putExtra("user_list_chat_theme", screen.optInt("user_list_chat_theme")));
            showContent();
            return;
        }
        Fragment fragment;
        try {
            String type = screen.optString("screen_type");
            fragment = (Fragment) Class.forName("com.dortevel.master.fragment.screen." + (type.matches("\\d+") ? "Screen_" : "") + type)
                                       .newInstance();
        } catch (Exception e) {
            fragment = new PageFragment();
        }
        Bundle arguments = new Bundle();
        arguments.putInt(FWConstants.SCREEN_ID, screen.optInt("screen_id"));
        arguments.putString(FWConstants.SCREEN_TITLE, screen.optString("title"));
        fragment.setArguments(arguments);

        AppGlobals.getInstance().activity.replaceFragment(fragment);
        showContent();
    }

    void applyLaunchData() {
        AppGlobals globals = AppGlobals.getInstance();
        globals.themeStyle = new ThemeStyle();
        int themeColor = Utility.getThemeColor();
        MotherActivity activity = globals.activity;
        activity.toolbar.setBackgroundColor(themeColor);
        activity.navigationList.setBackgroundColor(themeColor);
        activity.navigationList.setAdapter(new NavigationAdapter(globals.preferences.getNavigation()));
    }

    public void showLoading() {
        AppGlobals.getInstance().loadingLayout.setVisibility(View.VISIBLE);
        AppGlobals.getInstance().errorLayout.setVisibility(View.GONE);
    }

    public void showError() {
        AppGlobals.getInstance().loadingLayout.setVisibility(View.GONE);
        AppGlobals.getInstance().errorLayout.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        AppGlobals.getInstance().loadingLayout.setVisibility(View.GONE);
        AppGlobals.getInstance().errorLayout.setVisibility(View.GONE);
    }

    interface Listener {
        void onSuccess(JSONObject json);
    }

    /**
     * Posts the app id and the given parameters; a success goes to the listener, anything else shows
     * the error layout.
     */
    @SafeVarargs
    private final void request(final String url, final Listener listener, final Pair<String, String>... params) {
        showLoading();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                Pair<String, String>[] all = java.util.Arrays.copyOf(params, params.length + 1);
                all[params.length] = new Pair<String, String>("app_id", AppGlobals.getInstance().appId);
                return AppUtils.post(url, all);
            }

            @Override
            protected void onPostExecute(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getJSONObject("response").getString("result").equalsIgnoreCase("success")) {
                        listener.onSuccess(json);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showError();
            }
        }.execute();
    }
}
