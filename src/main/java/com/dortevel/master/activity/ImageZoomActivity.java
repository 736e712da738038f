/*
 * Shows a swipeable pager of images whose URLs arrive as intent extras, starting at the given
 * position, with buttons to download or share the image on the current page. Both buttons first
 * check the storage write permission; when it is missing they request it, and
 * onRequestPermissionsResult restarts the save once it is granted. saveImage fetches the image's
 * encoded bytes through the Fresco pipeline and writes them to the public Downloads directory. A
 * download gets a unique file name and a toast; a share goes to a fixed file, gets a MediaStore
 * uri and opens a dialog of ACTION_SEND targets. The shareStarted and imageSaved flags decide
 * whether that fixed file is deleted when the dialog is dismissed or on the next onResume.
 */
package com.dortevel.master.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import catalog.utils.Utility;

import com.app99.wizard.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.dortevel.master.adapter.ShareTargetAdapter;
import com.dortevel.master.fragment.screen.ImageZoomFragment;
import com.dortevel.master.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ImageZoomActivity extends FragmentActivity implements DialogInterface.OnDismissListener {

    ViewPager viewPager;

    /**
     * Raw list filled from the string array list extra; elements are turned back into strings with
     * toString, and if the extra is missing it stays null and the pager's getCount throws.
     */
    ArrayList images;

    TextView shareButton;
    TextView downloadButton;
    TextView closeButton;

    /**
     * Index of the first page shown, read from the POSITION extra with a default of 0.
     */
    int position = 0;

    /**
     * The two request codes are passed to requestPermissions and matched in
     * onRequestPermissionsResult to tell a pending share from a pending download.
     */
    private final int shareRequestCode = 1;
    private final int downloadRequestCode = 2;

    /**
     * Holds the most recent fetch and is replaced on each saveImage call.
     */
    DataSource<CloseableReference<PooledByteBuffer>> imageDataSource;
    /**
     * Set when the user picks a target in the share dialog, and reset by clearShareFile.
     */
    private boolean shareStarted = false;

    /**
     * Set once a file has been written in either mode, and reset by clearShareFile; together with
     * shareStarted it decides when the share file is removed.
     */
    private boolean imageSaved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_zoom_activity);

        // Removes any share file left from an earlier session and resets both flags before the
        // screen is built.
        clearShareFile();

        Intent intent = getIntent();
        position = intent.getIntExtra("POSITION", 0);
        images = intent.getStringArrayListExtra("ARRAYLIST_IMAGES");

        FragmentManager fragMgr = getSupportFragmentManager();

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        viewPager.setAdapter(new ImagePagerAdapter(fragMgr));
        // Set after setAdapter so the starting index is resolved against the adapter's page count.
        viewPager.setCurrentItem(position);


        closeButton = (TextView) findViewById(R.id.close_button);
        closeButton.setTypeface(Utility.getFont(this));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageZoomActivity.this.onBackPressed();
            }
        });

        shareButton = (TextView) findViewById(R.id.share);
        shareButton.setTypeface(Utility.getFont(this));

        downloadButton = (TextView) findViewById(R.id.download);
        downloadButton.setTypeface(Utility.getFont(this), Typeface.BOLD);


        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the permission is missing, this only issues the request, and the save runs
                // later from onRequestPermissionsResult with shareRequestCode.
                if (checkStoragePermission(shareRequestCode))
                    saveImage(true);
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkStoragePermission(downloadRequestCode))
                    saveImage(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("", "");
        // Runs on return after a share target was chosen and a file was written, and deletes the
        // shared copy at that point.
        if (shareStarted && imageSaved)
            clearShareFile();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("", "");
    }

    private void showSavedToast() {
        // Posted to the UI thread because it is called from the Fresco subscriber, which runs on
        // the thread that delivers the result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ImageZoomActivity.this, "saved successfully", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showSaveFailedToast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ImageZoomActivity.this, "could not save the image", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * download an image and save it in sd card
     *
     * @param isForShare true if image is downloaded for share purpose
     */
    private void saveImage(final boolean isForShare) {
        Uri.parse(images.get(viewPager.getCurrentItem()).toString());
        // Without a connection nothing is fetched and only a toast is shown.
        if (AppUtils.isInternetAvailable(this)) {
            try {


                // fetchEncodedImage delivers the undecoded bytes of the current page's image, so
                // the file gets the source bytes as they are, not a re-encoded bitmap.
                imageDataSource = Fresco.getImagePipeline()
                        .fetchEncodedImage(ImageRequestBuilder.newBuilderWithSource(Uri.parse(images.get(viewPager.getCurrentItem()).toString())).build(),
                         this.getApplicationContext());

                // CallerThreadExecutor runs these callbacks on whichever thread delivers the
                // result, which is why every UI step below is wrapped in runOnUiThread.
                imageDataSource.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {

                    @Override
                    protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                        CloseableReference<PooledByteBuffer> imageReference = dataSource.getResult();
                        // A null result ends the callback without writing a file or showing a
                        // toast.
                        if (imageReference != null) {
                            try {
                                PooledByteBuffer result = imageReference.get();
                                PooledByteBufferInputStream fin = new PooledByteBufferInputStream(result);

                                BufferedInputStream bis = new BufferedInputStream(fin);


                                try {
                                    File image;
                                    // Shares always reuse one fixed name, so a new share
                                    // overwrites the old file and clearShareFile can find it by
                                    // path; each download gets a unique name of the form
                                    // download_<current millis>.jpg, so downloads never overwrite
                                    // one another.
                                    if (isForShare)
                                        image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + "download_share.jpg");
                                    else
                                        image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + "download_" + System.currentTimeMillis() + ".jpg");

                                    FileOutputStream fos = new FileOutputStream(image);

                                    try {
                                        byte[] buf = new byte[1024];
                                        int bytesRead = 0;
                                        // Copies in 1024-byte chunks; read returns -1 at end of
                                        // stream, so the loop stops on any result that is not
                                        // positive.
                                        while ((bytesRead = bis.read(buf)) > 0) {
                                            fos.write(buf, 0, bytesRead);
                                        }
                                    } finally {
                                        bis.close();
                                        fos.close();
                                    }


                                    // Asks the media scanner to index the new file so it appears
                                    // in the gallery and can be found by getMediaUri.
                                    final Intent thumbNailToGallery = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    thumbNailToGallery.setData(Uri.fromFile(image));
                                    sendBroadcast(thumbNailToGallery);
                                    // Set before the share dialog opens, so onDismiss and onResume
                                    // know there is a file to clear.
                                    imageSaved = true;

                                    if (isForShare) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Passes the MediaStore uri of the saved file, used
                                                // as the stream for intent targets, and the remote
                                                // source URL, used as the image of a Facebook link
                                                // share.
                                                shareImage(getMediaUri(ImageZoomActivity.this, image), Uri.parse(images.get(viewPager.getCurrentItem()).toString()));
                                            }
                                        });

                                    } else showSavedToast();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showSaveFailedToast();
                                }

                            } finally {
                                // Releases the pooled buffer reference and closes the data source
                                // whether the write succeeded or not.
                                CloseableReference.closeSafely(imageReference);
                                dataSource.close();
                            }
                        }
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                        // A failed fetch shows the failure toast on the UI thread.
                        showSaveFailedToast();
                    }
                }, CallerThreadExecutor.getInstance());

            } catch (Exception ex) {
                // Exceptions thrown while building or subscribing to the request are only printed,
                // with no toast.
                ex.printStackTrace();
            }
        } else
        {
            Toast.makeText(this, getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * open share dialog after downloading image
     */

    private void shareImage(final Uri imageUri, final Uri imageUrl) {
        // Store listing link for this package; it is added to the shared text and used as the link
        // of a Facebook share.
        final String appUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
        String title;
        // The title takes one of two app-name string resources, depending on whether the running
        // package equals wizard_package_name.
        if (getPackageName().equalsIgnoreCase(getString(R.string.wizard_package_name)))
            title = "Share via " + getString(R.string.wizard_name);
        else
            title = "Share via " + getResources().getString(R.string.GRADLE_APP_NAME);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        PackageManager packageManager = getPackageManager();
        // Every activity that accepts ACTION_SEND with an image type; the same list fills the
        // adapter rows and is indexed by which in the click handler, so their order must match.
        final ArrayList<ResolveInfo> resolveInfos = (ArrayList<ResolveInfo>) packageManager.queryIntentActivities(intent, 0);
        ShareTargetAdapter shareTargetAdapter = new ShareTargetAdapter(this, resolveInfos);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getResources().getString(R.string.share));
        alertDialog.setAdapter(shareTargetAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Set first so that when the dialog closes after the pick, onDismiss leaves the
                // file alone and onResume removes it later.
                shareStarted = true;
                String sharePackageName = resolveInfos.get(which).activityInfo.packageName;
                // For packages whose name contains this string, a non-empty fb id sends a link
                // through the Facebook ShareDialog; an empty one falls back to an explicit intent
                // carrying both stream and text.
                if (sharePackageName.contains("com.facebook.katana")) {

                    String fbid;
                    if(getPackageName().equalsIgnoreCase(getString(R.string.wizard_package_name)))
                    {
                        fbid = getResources().getString(R.string.wizard_fb_id);
                    }
                    else
                    {
                        fbid = getResources().getString(R.string.fbid);
                    }

                    if(!fbid.isEmpty())
                    {

                        // The registered callbacks only log the outcome.
                        CallbackManager callbackManager = CallbackManager.Factory.create();

                        ShareDialog shareDialog = new ShareDialog(ImageZoomActivity.this);
                        shareDialog.registerCallback(callbackManager, new FacebookCallback() {

                            @Override
                            public void onSuccess(Object results) {
                                Sharer.Result result = (Sharer.Result) results;
                                onShareSuccess(result);
                            }

                            public void onShareSuccess(Sharer.Result result) {
                                Log.d("FACEBOOK", "success");
                            }

                            @Override
                            public void onError(FacebookException error) {
                                Log.d("FACEBOOK", "error");
                            }

                            @Override
                            public void onCancel() {
                                Log.d("FACEBOOK", "cancel");
                            }

                        });

                        // If link content cannot be shown, nothing is shared on this path.
                        if (ShareDialog.canShow(ShareLinkContent.class)) {
                            try {
                                // The link share uses the store URL, the remote image URL as
                                // preview and the title; the saved file's uri is not used here.
                                ShareLinkContent shareContent = new ShareLinkContent.Builder()
                                        .setContentUrl(Uri.parse(appUrl))
                                        .setContentDescription("")
                                        .setImageUrl(imageUrl)
                                        .setContentTitle(title)
                                        .build();

                                shareDialog.show(shareContent);
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                    }else
                    {
                    // The intent names the chosen package and activity directly, so that app opens
                    // with no system chooser.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

                    shareIntent.putExtra(Intent.EXTRA_TEXT, title+ "\n" +appUrl);
                    shareIntent.setPackage(sharePackageName);
                    shareIntent.setClassName(sharePackageName, resolveInfos.get(which).activityInfo.name);
                    shareIntent.setType("image/*");
                    startActivity(shareIntent);
                    }
                }
                else if(sharePackageName.contains("instagram"))
                {
                    // Targets whose package contains "instagram" receive only the image stream,
                    // with no text.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.setPackage(sharePackageName);
                    shareIntent.setClassName(sharePackageName, resolveInfos.get(which).activityInfo.name);
                    shareIntent.setType("image/*");
                    startActivity(shareIntent);
                }
                else {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);

                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    shareIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" + appUrl);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

                    shareIntent.setPackage(sharePackageName);
                    shareIntent.setClassName(sharePackageName, resolveInfos.get(which).activityInfo.name);
                    shareIntent.setType("*/*");
                    startActivity(shareIntent);
                }
            }
        });
        AppCompatDialog dialog = alertDialog.create();
        // The activity itself listens, so onDismiss runs whenever this dialog closes.
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.d("", "");
        // The dialog closed without a target chosen while a file exists, so the share file is
        // deleted right away; after a pick, deletion waits for onResume.
        if(!shareStarted && imageSaved)
            clearShareFile();
    }

    /**
     * returns the media store uri of the image file, registering the file if it is not yet known
     */

    private Uri getMediaUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Looks up the MediaStore row whose DATA column equals the file's absolute path.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            // Builds the content uri from the row id; for example id 42 gives EXTERNAL_CONTENT_URI
            // followed by /42.
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (cursor != null)
                cursor.close();
            // A file not yet indexed is inserted with its path and the new row's uri is returned;
            // a missing file yields null, which shareImage passes on as the stream.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * requests the storage permission if it is not granted yet
     */

    private boolean checkStoragePermission(int code) {
        // Returns false right after requesting, so the caller skips the save; the matching case in
        // onRequestPermissionsResult performs it once the user answers.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, code);
            return false;
        } else
            return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array counts as a denial and shows the denied toast.
        switch (requestCode) {
            case shareRequestCode: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveImage(true);
                } else
                    Toast.makeText(getApplicationContext(), "Cannot share as permission is denied", Toast.LENGTH_SHORT).show();
                return;
            }
            case downloadRequestCode: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveImage(false);
                } else
                    Toast.makeText(getApplicationContext(), "Cannot download as permission is denied", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    /**
     * One ImageZoomFragment per URL; FragmentStatePagerAdapter may destroy off-screen fragments
     * and keep only their saved state, so getItem can be called again for the same position.
     */
    class ImagePagerAdapter extends FragmentStatePagerAdapter {
        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return ImageZoomFragment.newInstance(images.get(position).toString(), position);
        }

        @Override
        public int getCount() {
            return images.size();
        }
    }

    /**
     * remove share file from sd card
     */

    private void clearShareFile() {
        // Uses the same fixed path that saveImage writes for shares.
        File image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + "download_share.jpg");
        if (image.exists()) {
            image.delete();

            // After deletion the scan broadcast lets the media store drop the entry for the
            // removed file.
            final Intent thumbNailToGallery = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            thumbNailToGallery.setData(Uri.fromFile(image));
            sendBroadcast(thumbNailToGallery);
        }
        // Both flags are reset even when no file existed, so each share cycle starts clean.
        shareStarted = false;
        imageSaved = false;

    }
}
