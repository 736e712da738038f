/*
 * Launches a text- or image-recognition activity using settings from the first component, once its
 * data files are downloaded. onCreateView and updateView both call setScreen, which loads the
 * components and calls callVuforia; that checks the network and two permissions, then hands the
 * parsed action data to vuforiaScreen. vuforiaScreen shows a blocking dialog, stores the target
 * id, license key, media URL and media type in preferences, and queues downloads of the DAT, XML
 * and, when needed, image files to external storage. The last task queued reads the shared
 * downloadFailed flag and the stored media type, then either shows a failure toast or starts
 * TextReco or ImageTargets and sends back to the current activity.
 */
package com.dortevel.master.fragment.screen;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.app99.wizard.R;
import com.dortevel.master.common.BaseScreenFragment;
import com.dortevel.master.global.AppGlobals;
import com.dortevel.master.util.AppUtils;
import com.dortevel.master.vuforia.VuforiaSamples.app.ImageTargets.ImageTargets;
import com.dortevel.master.vuforia.VuforiaSamples.app.TextRecognition.TextReco;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;
import org.json.JSONTokener;

public class Screen_29 extends BaseScreenFragment {
	View rootView;
	/**
	 * Created and shown in vuforiaScreen; each path that ends the flow dismisses it.
	 */
	AppCompatDialog appCompatDialog;
	JSONObject jsonObject;
	/**
	 * Shared by every download task: reset to false before they are queued, set to true by any
	 * task that throws, and read in the last task's onPostExecute.
	 */
	boolean downloadFailed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.screen_29, container, false);
		setScreen();

		return rootView;
	}

	public void setScreen() {
		getScreenComponent();
		// Each call, including the one from updateView, reruns the whole check-and-download flow.
		callVuforia();
	}

	public void callVuforia() {
		// Without a network only a toast appears; with a null or empty component list nothing
		// happens at all.
		if (!AppUtils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), getResources().getString(R.string.on_fail), Toast.LENGTH_SHORT).show();
		} else {
			if (componentList != null && componentList.size() > 0) {
				try {
					// Only the first component's settings are used.
					JSONObject jsonObject1 = componentList.get(0).componentJsonObject;
					JSONObject augRealityObj = jsonObject1.optJSONObject("augreality");
					// action_data holds a JSON string that is parsed again; a missing augreality
					// object leaves augRealityObj null, and the resulting exception reaches the
					// catch with its failure toast.
					JSONObject actionDataObject = new JSONObject(augRealityObj.optString("action_data"));
					// Both permission ids must be granted; otherwise the flow stops here with no
					// message.
					if (AppGlobals.getInstance().permissionManager.isGranted(8) && AppGlobals.getInstance().permissionManager.isGranted(10)) {
						vuforiaScreen(actionDataObject);
					}
				} catch (Exception e) {
					Toast.makeText(getActivity(), getResources().getString(R.string.on_fail), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void updateView() {
		super.updateView();
		setScreen();
	}

	private void vuforiaScreen(JSONObject jsonObject) {
		try {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle(getResources().getString(R.string.pls_wait));
			dialogBuilder.setMessage(getResources().getString(R.string.initializing_vuforia));
			// Not cancelable; only the download tasks' onPostExecute, or unreadable data below,
			// dismisses it.
			dialogBuilder.setCancelable(false);
			appCompatDialog = dialogBuilder.create();
			// Shown before any parsing, so the catch below can dismiss it when a key is missing.
			appCompatDialog.show();

			// getJSONObject and getString throw on a missing key and jump to the catch; values
			// stored in preferences before that key stay stored.
			JSONObject jsonObjectVuforia = jsonObject.getJSONObject("vuforiadata");
			String datUrl = jsonObjectVuforia.getString("dat_url");
			String xmlUrl = jsonObjectVuforia.getString("xml_url");
			String imageTargetId = jsonObjectVuforia.getString("image_targetId");
			// Kept in preferences because the tasks' onPostExecute methods read the target id and
			// media type back from there.
			AppGlobals.getInstance().preferences.setImageTargetId(imageTargetId);
			String vuforiaKey = jsonObjectVuforia.getString("vuforia_key");
			AppGlobals.getInstance().preferences.setVuforiaLicenseKey(vuforiaKey);
			String imageUrl = jsonObjectVuforia.getString("url");
			AppGlobals.getInstance().preferences.setVuforiaMediaUrl(imageUrl);
			AppGlobals.getInstance().preferences.setVuforiaMediaType(jsonObjectVuforia.getString("type"));

			if (AppUtils.isNetworkAvailable(getActivity())) {
				downloadFailed = false;
				// AsyncTask.execute runs tasks one after another on a shared background thread, so
				// the DAT file is fetched before the XML file, whose onPostExecute then finds both.
				new DownloadDATFile().execute(datUrl);
				new DownloadXMLFile().execute(xmlUrl);
				// The image is fetched only when the target id is exactly "0"; its task comes last
				// and opens the recognizer in place of the XML task.
				if (imageTargetId.equals("0"))
					new DownloadIMAGEFile().execute(imageUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
			appCompatDialog.dismiss();
			Toast.makeText(getActivity(), getResources().getString(R.string.on_fail), Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Reads an asset whole into a buffer sized by available(), decodes it as UTF-8 and returns it
	 * as a JSONObject. It returns null when the top-level value is not an object, such as an
	 * array, or when parsing fails. An IOException from opening or reading the asset is thrown to
	 * the caller.
	 */
	public static JSONObject AssetJSONFile(String jsonPath, Context context) throws IOException {
		String json;
		InputStream is = context.getAssets().open(jsonPath);
		int size = is.available();
		byte[] buffer = new byte[size];
		is.read(buffer);
		is.close();
		json = new String(buffer, "UTF-8");

		JSONObject result = null;
		try {
			// nextValue checks the top-level type before the full object parse.
			Object value = new JSONTokener(json).nextValue();
			if (value instanceof JSONObject) {
				result = new JSONObject(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}


	/**
	 * Saves FitImage.xml in the external storage root, replacing any earlier copy. Unless the image
	 * task follows, its completion decides which recognizer screen opens.
	 */
	class DownloadXMLFile extends AsyncTask<String, Void, Void> {


		@Override
		protected Void doInBackground(String... urls) {
			try {
				// A malformed URL or any I/O error sets downloadFailed instead of ending the flow,
				// so the failure is reported later in onPostExecute on the main thread.
				URL url = new URL(urls[0]);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.connect();
				File sdcard = Environment.getExternalStorageDirectory();
				File file = new File(sdcard, "FitImage.xml");
				try (FileOutputStream fos = new FileOutputStream(file); InputStream is = connection.getInputStream()) {
					connection.getContentLength();
					byte[] buffer = new byte[1024];
					int bytesRead = 0;
					// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
					while ((bytesRead = is.read(buffer)) > 0) {
						fos.write(buffer, 0, bytesRead);
					}
					fos.close();
				} finally {
					connection.disconnect();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				downloadFailed = true;
			} catch (IOException e) {
				e.printStackTrace();
				downloadFailed = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The image task, when there is one, finishes the flow.
			if (AppGlobals.getInstance().preferences.getImageTargetId().equals("0")) {
				// With target id "0" the image task is queued after this one, so it decides the
				// outcome.
				return;
			}
			// If a download failed or the network is gone when the downloads end, no screen is
			// opened and the failure toast replaces the dialog.
			if (downloadFailed || !AppUtils.isNetworkAvailable(AppGlobals.getInstance().appContext)) {
				appCompatDialog.dismiss();
				Toast.makeText(AppGlobals.getInstance().appContext, R.string.on_fail, Toast.LENGTH_SHORT).show();
				return;
			}
			// Media type "3" opens TextReco and "1" or "2" opens ImageTargets; any other value
			// starts nothing here.
			if (AppGlobals.getInstance().preferences.getVuforiaMediaType().equals("3")) {
				appCompatDialog.dismiss();
				Intent intent = new Intent(AppGlobals.getInstance().currentActivity, TextReco.class);
				AppGlobals.getInstance().currentActivity.startActivity(intent);
				// The back press is sent to the current activity right after the recognizer is
				// started.
				AppGlobals.getInstance().currentActivity.onBackPressed();
			} else if (AppGlobals.getInstance().preferences.getVuforiaMediaType().equals("1") || AppGlobals.getInstance().preferences.getVuforiaMediaType().equals("2")) {
				appCompatDialog.dismiss();
				Intent intent = new Intent(AppGlobals.getInstance().currentActivity, ImageTargets.class);
				AppGlobals.getInstance().currentActivity.startActivity(intent);
				AppGlobals.getInstance().currentActivity.onBackPressed();
			}
		}
	}


	/**
	 * Saves the DAT file as FitImage.dat in the external storage root. It has no onPostExecute, so
	 * its only effect on the flow is through downloadFailed.
	 */
	class DownloadDATFile extends AsyncTask<String, Void, Void> {


		@Override
		protected Void doInBackground(String... urls) {
			try {
				// Like the other tasks, any error only sets the shared flag.
				URL url = new URL(urls[0]);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.connect();
				File sdcard = Environment.getExternalStorageDirectory();
				File file = new File(sdcard, "FitImage.dat");
				try (FileOutputStream fos = new FileOutputStream(file); InputStream is = connection.getInputStream()) {
					connection.getContentLength();
					byte[] buffer = new byte[1024];
					int bytesRead = 0;
					while ((bytesRead = is.read(buffer)) > 0) {
						fos.write(buffer, 0, bytesRead);
					}
					fos.close();
				} finally {
					connection.disconnect();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				downloadFailed = true;
			} catch (IOException e) {
				e.printStackTrace();
				downloadFailed = true;
			}
			return null;
		}

	}


	/**
	 * Saves the media image as lion.jpg in the external storage root. It is queued only for target
	 * id "0", so it runs last and its onPostExecute ends the flow.
	 */
	class DownloadIMAGEFile extends AsyncTask<String, Void, Void> {


		@Override
		protected Void doInBackground(String... urls) {
			try {
				URL url = new URL(urls[0]);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.connect();
				File sdcard = Environment.getExternalStorageDirectory();
				File file = new File(sdcard, "lion.jpg");
				try (FileOutputStream fos = new FileOutputStream(file); InputStream is = connection.getInputStream()) {
					connection.getContentLength();
					byte[] buffer = new byte[1024];
					int bytesRead = 0;
					while ((bytesRead = is.read(buffer)) > 0) {
						fos.write(buffer, 0, bytesRead);
					}
					fos.close();
				} finally {
					connection.disconnect();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				downloadFailed = true;
			} catch (IOException e) {
				e.printStackTrace();
				downloadFailed = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The flag here reflects all three downloads, because the DAT and XML tasks finished
			// before this one began.
			if (downloadFailed || !AppUtils.isNetworkAvailable(AppGlobals.getInstance().appContext)) {
				appCompatDialog.dismiss();
				Toast.makeText(AppGlobals.getInstance().appContext, R.string.on_fail, Toast.LENGTH_SHORT).show();
				return;
			}
			// Unlike the XML task, every media type other than "3" opens ImageTargets, and in the
			// text branch the dialog is dismissed after the back press.
			if (AppGlobals.getInstance().preferences.getVuforiaMediaType().equals("3")) {
				Intent intent = new Intent(AppGlobals.getInstance().currentActivity, TextReco.class);
				AppGlobals.getInstance().currentActivity.startActivity(intent);
				AppGlobals.getInstance().currentActivity.onBackPressed();
				appCompatDialog.dismiss();
			} else {
				appCompatDialog.dismiss();
				Intent intent = new Intent(AppGlobals.getInstance().currentActivity, ImageTargets.class);
				AppGlobals.getInstance().currentActivity.startActivity(intent);
				AppGlobals.getInstance().currentActivity.onBackPressed();
			}
		}
	}

}
