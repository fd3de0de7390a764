/*
 * Lists the entries of the public Downloads/InstaCut folder, the folder DownloadActivity saves
 * tiles into, in a two-column RecyclerView and opens ShareActivity for a tapped item. onCreate
 * creates savedImagePaths, calls checkPermissionsAndLoad to fill it when permissions are already
 * held, reverses it and binds it to the adapter. If permission must be asked for first,
 * onRequestPermissionsResult fills the same list later and refreshes the adapter. savedImagePaths
 * has to exist before either load, because loadSavedImages only appends to it.
 */
package com.lordero.gridmaker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyCreationActivity extends Activity implements SavedImagesAdapter.OnItemClickListener {

    /**
     * Must match the folder name DownloadActivity uses when saving tiles, or the list finds
     * nothing.
     */
    public static String folderName = "InstaCut";
    public ImageView backButton, noImagesView;
    public RecyclerView savedImagesView;
    public AdView adView;
    public File[] imageFiles;
    public ArrayList<String> savedImagePaths;

    private void onBackButtonClick(View view){
        onBackPressed();
    }
    @Override
    public void onItemClick(View view, int pos){
        final Intent intent = new Intent(this, ShareActivity.class);
        // Passes the absolute file path, not a URI, under the "uri" key; the "activity" value is
        // the exact string ShareActivity compares to decide whether to show its delete button.
        intent.putExtra("uri", savedImagePaths.get(pos));
        intent.putExtra("activity", "MyCreationsActivity");
        startActivity(intent);
    }

    /**
     * Loads only when both storage permissions are granted. Otherwise only write permission is
     * requested, with code 110, and nothing is loaded in this call, so onCreate shows the
     * no-images view until onRequestPermissionsResult loads the list.
     */
    public final void checkPermissionsAndLoad() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ) {

            try {
                // Any exception while listing is printed, and the list keeps whatever paths were
                // added before the failure.
                loadSavedImages();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
        }
    }

    /**
     * Appends one absolute path for each entry in the folder, files and subfolders alike, in
     * whatever order listFiles returns; when the folder does not exist the list is left unchanged.
     */
    public void loadSavedImages(){

        File filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsoluteFile();
        File dir = new File(filepath ,"/"+folderName);
        if (dir.isDirectory()){
            imageFiles = dir.listFiles();
            for (int i =0;i<imageFiles.length; i++){
                savedImagePaths.add(imageFiles[i].getAbsolutePath());
                Log.e("images",""+savedImagePaths.get(i));
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        adView = findViewById(R.id.adView);
        // A separate banner instance is configured; the request is loaded into the layout's AdView
        BaseAdView bannerView = new AdView(this);
        bannerView.setAdSize(AdSize.BANNER);
        bannerView.setAdUnitId(getString(R.string.bannerAd));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        backButton = findViewById(R.id.backBTN);
        backButton.setOnClickListener(this::onBackButtonClick);

        savedImagePaths = new ArrayList<>();
        noImagesView = findViewById(R.id.noimagesview);
        savedImagesView = findViewById(R.id.rv_savedimages);

        checkPermissionsAndLoad();

        if (savedImagePaths.isEmpty())
        {
            savedImagesView.setVisibility(View.GONE);
            noImagesView.setVisibility(View.VISIBLE);
        } else {
            savedImagesView.setVisibility(View.VISIBLE);
            noImagesView.setVisibility(View.GONE);
        }
        // Reverses the listing order before the adapter is built; the permission path does the
        // same reversal right after its own load.
        Collections.reverse(savedImagePaths);
        SavedImagesAdapter savedImagesAdapter = new SavedImagesAdapter(this, savedImagePaths);
        savedImagesAdapter.setOnItemClickListener(this);
        savedImagesView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        savedImagesView.setAdapter(savedImagesAdapter);
        // Tells the RecyclerView that adapter changes don't alter its own size, so it can skip a
        // full relayout on updates.
        savedImagesView.setHasFixedSize(true);

    }

    /** Once write permission is granted, loads the saved images into the list shown by onCreate. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 110 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadSavedImages();
            Collections.reverse(savedImagePaths);
            savedImagesView.getAdapter().notifyDataSetChanged();
            savedImagesView.setVisibility(savedImagePaths.isEmpty() ? View.GONE : View.VISIBLE);
            noImagesView.setVisibility(savedImagePaths.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent == null ? new Intent(intent) : intent, requestCode);
    }
}
