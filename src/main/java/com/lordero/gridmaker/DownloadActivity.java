/*
 * Splits the image passed in the launching intent into a grid of tiles three columns wide, shows
 * the tiles in a GridView and, on the download button, writes each tile as a JPEG into the public
 * Downloads/InstaCut folder. onCreate reads the image and the ratio, derives the row count and
 * calls splitBitmapIntoGrid, which fills chunkBitmaps. saveAllChunks later reads that same list
 * and hands each tile to saveBitmap.
 */
package com.lordero.gridmaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class DownloadActivity extends Activity {

    public AdView adView;
    public ImageView backButton,  downloadButton;
    public Uri imageUri;
    public Bitmap sourcebitmap;
    public int gridRows;
    /**
     * Tiles in row-major order starting at the top-left, as built by splitBitmapIntoGrid;
     * saveAllChunks reverses this list in place.
     */
    public ArrayList<Bitmap> chunkBitmaps;
    private void onBackButtonClick(View view){
        onBackPressed();
    }
    private void onDownloadButtonClick(View view) {
        saveAllChunks();

    }

    @SuppressLint("WrongConstant")
    public void saveAllChunks() {
        try {
            // Reversing in place means tiles are written from the bottom-right to the top-left, so
            // the bottom-right tile gets the earliest timestamp; a second click reverses the list
            // back to its first order.
            Collections.reverse(chunkBitmaps);
            for (Bitmap bitmap : chunkBitmaps) {
                saveBitmap(bitmap);
            }
            Toast toast = Toast.makeText(getApplicationContext(), "Successfully save Images.", Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void saveBitmap(Bitmap bitmap) {
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/InstaCut/";
        File newdir = new File(dir);
        if (!newdir.exists()) {
            newdir.mkdirs();
        }
        // Names differ only by the millisecond timestamp, so two tiles written in the same
        // millisecond get the same name and the later one overwrites the earlier.
        String imgnm = getResources().getString(R.string.app_name).replace(" ", "_") + "_" + System.currentTimeMillis() + "_" + ".jpeg";
        File file = new File(newdir, imgnm);
        String[] paths = new String[]{file.getPath()};
        try (FileOutputStream img = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, img);
            img.flush();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Asks the media scanner to index the new file so gallery apps can list it; the completion
        // callback does nothing.
        MediaScannerConnection.scanFile(this, paths, null, (path, uri) -> {
        });
    }

    public final void splitBitmapIntoGrid(Bitmap bitmap, int rows) {
        int cols = 3; // You can adjust this as per your requirements
        chunkBitmaps = new ArrayList<>(rows * cols);
        bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
        // Integer division drops the remainder: a 1000x1350 image with 4 rows gives 333x337 tiles,
        // so the last column and the last 2 rows of pixels fall outside every tile.
        int chunkWidth = bitmap.getWidth() / cols;
        int chunkHeight = bitmap.getHeight() / rows;

        for (int i = 0, yOffset = 0; i < rows; i++, yOffset += chunkHeight) {
            for (int j = 0, xOffset = 0; j < cols; j++, xOffset += chunkWidth) {
                Bitmap chunk = Bitmap.createBitmap(bitmap, xOffset, yOffset, chunkWidth, chunkHeight);
                chunkBitmaps.add(chunk);
            }
        }
        Log.i("chunkImages", "" + chunkBitmaps.size());
        GridView gridView = findViewById(R.id.gridView);
        BitmapGridAdapter adapter = new BitmapGridAdapter(this, chunkBitmaps);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_download);
        adView = findViewById(R.id.adView);
        // A separate banner instance is configured; the request is loaded into the layout's AdView
        BaseAdView bannerView = new AdView(this);
        bannerView.setAdSize(AdSize.BANNER);
        bannerView.setAdUnitId(getString(R.string.bannerAd));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        backButton = findViewById(R.id.backBTN);
        backButton.setOnClickListener(this::onBackButtonClick);
        downloadButton = findViewById(R.id.download);
        downloadButton.setOnClickListener(this::onDownloadButtonClick);

        String imagePath = getIntent().getStringExtra("image_path");
        float ratio = getIntent().getFloatExtra("ratio",-1);
        // Rows scale with the inverse of the ratio for a fixed three columns: ratio 0.75 gives
        // round(4.0) = 4 rows, and ratio 1.5 gives 2.
        gridRows = Math.round( 3 / ratio);
        imageUri = Uri.parse(imagePath);
        try {
            sourcebitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed load leaves sourcebitmap null, and the activity then closes without building
        // the grid.
        if (sourcebitmap == null) {
            finish();
            return;
        }
        splitBitmapIntoGrid(sourcebitmap, gridRows);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }
}
