package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Stand-in for the YouTube player API's base activity (the API is not served here; the player is
 * not rebuilt). Activities that host a player extend it; here it is a plain activity.
 */
public class YouTubeBaseActivity extends Activity {
}
