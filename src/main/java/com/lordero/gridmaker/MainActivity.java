/*
 * Home screen with two buttons. One opens the system picker for any image type; when the picker
 * answers, only the picture's dimensions are decoded, and DownloadActivity is started with the
 * picture's URI string and its width/height ratio. The other button opens MyCreationActivity.
 * PICK_IMAGE ties the picker's result back to onActivityResult.
 */
package com.lordero.gridmaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;

/** Home: choose a picture to cut into a grid, or open the saved images. */
public class MainActivity extends Activity {

    private static final int PICK_IMAGE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.chooseBTN).setOnClickListener(v ->
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE));
        findViewById(R.id.creationsBTN).setOnClickListener(v ->
                startActivity(new Intent(this, MyCreationActivity.class)));
    }

    /** Opens DownloadActivity with the chosen picture and its width / height ratio. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, a cancelled pick or a result without data start nothing.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        Uri imageUri = data.getData();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels, so a large
        // picture costs no bitmap memory.
        bounds.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(imageUri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (IOException e) {
            e.printStackTrace();
            // A stream that fails to open ends the flow here, and DownloadActivity is not started.
            return;
        }
        Intent intent = new Intent(this, DownloadActivity.class);
        intent.putExtra("image_path", imageUri.toString());
        // Casting before dividing keeps the fraction: a 1080x1350 picture gives 0.8, where integer
        // division would give 0.
        intent.putExtra("ratio", (float) bounds.outWidth / bounds.outHeight);
        startActivity(intent);
    }
}
