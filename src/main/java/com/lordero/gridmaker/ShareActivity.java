/*
 * Shows one saved image and lets the user share it to WhatsApp, Facebook or Twitter, share it to
 * any app through a chooser, or delete it. onCreate reads the path from the "uri" extra into
 * imagePath, and every share and delete action reads that field. onClick routes each button id to
 * shareToApp, shareImage or deleteImage. The delete button is made visible only when the launching
 * intent names MyCreationActivity as its source.
 */
package com.lordero.gridmaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

import java.io.File;

public class ShareActivity extends Activity implements View.OnClickListener {

    public AdView adView;
    public ImageView backButton, savedImageView, facebookButton, whatsappButton, twitterButton, moreButton, deleteButton;
    public String imagePath;
    /**
     * Store listing prefix; shareToApp appends this app's package name to it to form the text sent
     * with the image.
     */
    public String shareUrl ="https://play.google.com/store/apps/details?id=";


    private void onBackButtonClick(View view){
        onBackPressed();
    }

    @SuppressLint("WrongConstant")
    public void deleteImage(String imgToDelete) {
        File file = new File(imgToDelete);
        // Nothing happens when the file is missing or cannot be deleted, and the screen stays
        // open.
        if (file.exists()) {
            if (file.delete()) {
                // The scan broadcast on the now-deleted path lets the media index drop its entry.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imgToDelete))));
                Intent newAct = new Intent(this, MyCreationActivity.class);
                // CLEAR_TOP removes activities stacked above an existing MyCreationActivity, so
                // the user returns to the list instead of stacking another copy on top; this
                // screen then finishes.
                newAct.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(newAct);
                finish();
            }
        }
    }

    public void shareImage(){
        File imageFileToShare = new File(imagePath);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/*");
        // Content URI from the FileProvider registered under this package name plus
        // ".fileprovider"; getUriForFile throws IllegalArgumentException when the path lies
        // outside the provider's configured roots.
        Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileprovider", imageFileToShare);
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    public final void shareToApp(String shareApplication) {
        File imageFileToShare = new File(imagePath);
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, shareUrl + getPackageName());
        // This stream value is replaced further down by the URI chosen for the device's Android
        // version.
        i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imagePath));
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10 a content URI is used. This fixed authority equals the one in
            // shareImage only while the package name is com.lordero.gridmaker.
            uri = FileProvider.getUriForFile(this, "com.lordero.gridmaker.fileprovider", imageFileToShare);
        } else {
            uri = Uri.parse("file://" + imagePath);
        }
        i.putExtra(Intent.EXTRA_STREAM, uri);
        i.setType("image/*");
        // Restricting the intent to one package makes resolveActivity return null when that app is
        // not installed or has no matching activity, which triggers the fallback below.
        i.setPackage(shareApplication);
        String tag = "Choose Your choice";
        if (i.resolveActivity(getPackageManager()) == null) {
            // The fallback drops the store-link text and the package restriction and shares only
            // the image, through any app, titled "Share via".
            i = new Intent(Intent.ACTION_SEND);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setType("image/*");
            Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileprovider", imageFileToShare);
            i.putExtra(Intent.EXTRA_STREAM, photoURI);
            tag = "Share via";
        }
        startActivity(Intent.createChooser(i, tag));
    }

    @Override
    public void onClick(View v) {
        // Only the WhatsApp branch catches exceptions; a failure in the other share paths or in
        // delete propagates out of onClick.
        switch (v.getId()){
            case R.id.whtsappLayout:
                try {
                    String whatsApp = "com.whatsapp";
                    shareToApp(whatsApp);
                }catch (Exception e) { e.printStackTrace(); }
                break;
            case R.id.facebookLayout:
                String facebook = "com.facebook.katana";
                shareToApp(facebook);
                break;
            case R.id.twitterLayout:
                String twitter = "com.twitter.android";
                shareToApp(twitter);
                break;
            case R.id.moreLayout:
                shareImage();
                break;
            case R.id.deletebtn_img:
                deleteImage(imagePath);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        adView = findViewById(R.id.adView);
        // A separate banner instance is configured; the request is loaded into the layout's AdView
        BaseAdView bannerView = new AdView(this);
        bannerView.setAdSize(AdSize.BANNER);
        bannerView.setAdUnitId(getString(R.string.bannerAd));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        backButton = findViewById(R.id.backBTN);
        backButton.setOnClickListener(this::onBackButtonClick);

        savedImageView = findViewById(R.id.savedImg);
        facebookButton = findViewById(R.id.facebookLayout);
        whatsappButton = findViewById(R.id.whtsappLayout);
        twitterButton = findViewById(R.id.twitterLayout);
        moreButton = findViewById(R.id.moreLayout);
        deleteButton = findViewById(R.id.deletebtn_img);

        // Each catch only prints the trace, so a missing Facebook or WhatsApp view leaves that
        // button without a listener while onCreate continues; the three buttons after them have no
        // such guard.
        try {
            facebookButton.setOnClickListener(this);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            whatsappButton.setOnClickListener(this);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        twitterButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // Both extras are required: a missing extras bundle, or a missing "activity" value on the
        // next line, throws a NullPointerException.
        imagePath = getIntent().getExtras().getString("uri");
        // MyCreationActivity.onItemClick sends exactly this string; for any other caller the
        // delete button keeps its layout visibility.
        if (getIntent().getExtras().getString("activity").equals("MyCreationsActivity")){
            deleteButton.setVisibility(View.VISIBLE);
        }
        Log.e("imagePath", "" + imagePath);

        ImageLoader.with(getApplicationContext()).load(imagePath).into(savedImageView);

    }
}
