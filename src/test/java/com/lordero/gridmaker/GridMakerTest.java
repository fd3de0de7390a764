/*
 * Drives the app end to end under Robolectric, replaying the user's path through the splash, home,
 * picker, split, My Creations and share screens. Each test asserts on the intents a screen starts,
 * the views it shows and the files it writes. The helpers chain: home() waits out the splash
 * delay, and pickPicture feeds a 1080x1350 JPEG through a content URI. myCreations can grant
 * storage permissions first, and share() saves a 40x30 image and taps the first saved cell. Saved
 * files live in Downloads/InstaCut under the external storage root that setUp sets.
 */
package com.lordero.gridmaker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GridMakerTest {
    /**
     * The FileProvider URI expected for InstaCut/a.jpeg; the share tests compare each EXTRA_STREAM
     * against it.
     */
    private static final Uri SHARED_A = Uri.parse("content://com.lordero.gridmaker.fileprovider/external/Download/InstaCut/a.jpeg");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Computed once per test instance from the public Downloads directory. setUp then makes the
     * directory two levels up the external storage root.
     */
    private final File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "InstaCut");

    @Before
    public void setUp() throws Exception {
        // As on a device, Downloads lies under the external storage root that FileProvider serves.
        ShadowEnvironment.setExternalStorageDirectory(saved.getParentFile().getParentFile().toPath());
        // FileProvider keeps a static per-authority cache of path strategies. Clearing it stops a
        // strategy built in an earlier test from resolving against that test's storage root.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) throws Exception {
        // Takes the class from the intent's component, so a test can open whatever screen the
        // previous one started. setup() takes the activity through create, start and resume.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private Intent next(Activity activity) {
        // Pops one intent from the activity's queue of started activities; it returns null when
        // none is queued, so each call consumes one launch.
        return shadowOf(activity).getNextStartedActivity();
    }

    private SplashActivity launch() throws Exception {
        // Starts from the manifest's launcher intent; the return type expects that activity to be
        // SplashActivity.
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private MainActivity home() throws Exception {
        SplashActivity splash = launch();
        // Advances the main looper three seconds so the splash's delayed hop to home has run
        // before next() reads it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        return open(next(splash));
    }

    private File jpeg(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a blank ARGB bitmap as a JPEG at quality 90; only its width and height matter
            // to the tests.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Picks a 1080x1350 picture on the home screen and returns the intent it sends. */
    private Intent pickPicture(MainActivity home) throws Exception {
        Uri uri = Uri.parse("content://media/external/images/media/7");
        File picture = jpeg(new File(app.getCacheDir(), "picked.jpg"), 1080, 1350);
        // Lets the content resolver open the fake media URI by streaming the cached JPEG; a
        // failure to open becomes an unchecked exception.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(picture);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Sets the size ShadowBitmapFactory reports for this URI, so MainActivity's bounds decode
        // sees 1080x1350.
        ShadowBitmapFactory.provideWidthAndHeightHints(uri, 1080, 1350);
        home.findViewById(R.id.chooseBTN).performClick();
        // The picker request is captured first, because receiveResult answers that same intent.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Answering with RESULT_OK and the URI makes MainActivity start DownloadActivity;
        // next(home) returns that intent.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        return next(home);
    }

    private MyCreationActivity myCreations(boolean granted) throws Exception {
        if (granted) {
            // With both permissions granted before the screen opens, MyCreationActivity can list
            // files without asking; the no-images test covers the denied path.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        MainActivity home = home();
        home.findViewById(R.id.creationsBTN).performClick();
        return open(next(home));
    }

    private ShareActivity share(File image) throws Exception {
        jpeg(image, 40, 30);
        MyCreationActivity creations = myCreations(true);
        // Position 0 is the file written just above, since it is the only image in the folder.
        creations.savedImagesView.findViewHolderForAdapterPosition(0).itemView.performClick();
        return open(next(creations));
    }

    private Intent chosen(Activity activity, String title) {
        Intent chooser = next(activity);
        // Checks the chooser wrapper and its title, then unwraps and returns the inner ACTION_SEND
        // intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void startShowsSplashLoadsAdAndOpensHome() throws Exception {
        // Cleared so the assertion after idle() proves this launch loaded the ad.
        SplashActivity.interstitialAd = null;
        SplashActivity splash = launch();
        assertNotNull(shadowOf(splash).getContentView());
        // The ad's load callback arrives as a posted message, which idle() runs. Even then no
        // screen has started, because the hop to home is delayed.
        shadowOf(getMainLooper()).idle();
        assertNotNull(SplashActivity.interstitialAd);
        assertNull(next(splash));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After three seconds the splash opens home and finishes itself.
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeOpensSplitWithPictureAndRatioAndOpensMyCreations() throws Exception {
        MainActivity home = home();
        Intent split = pickPicture(home);
        assertEquals(DownloadActivity.class.getName(), split.getComponent().getClassName());
        assertEquals("content://media/external/images/media/7", split.getStringExtra("image_path"));
        // 1080 / 1350 = 0.8.
        assertEquals(0.8f, split.getFloatExtra("ratio", 0), 1e-6);
        home.findViewById(R.id.creationsBTN).performClick();
        assertEquals(MyCreationActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void splitCutsPictureIntoRowsOfThreeTilesShownInGrid() throws Exception {
        DownloadActivity split = open(pickPicture(home()));
        // Expects 4 rows of 3 tiles, so 12 tiles. Each tile is 1080 / 3 = 360 wide and 337 high,
        // which is 1350 / 4 = 337.5 with the fraction dropped.
        assertEquals(4, split.gridRows);
        assertEquals(12, split.chunkBitmaps.size());
        for (Bitmap tile : split.chunkBitmaps) {
            assertEquals(360, tile.getWidth());
            assertEquals(337, tile.getHeight());
        }
        GridView grid = split.findViewById(R.id.gridView);
        assertEquals(3, grid.getNumColumns());
        assertEquals(12, grid.getAdapter().getCount());
        // The first cell must show the very bitmap held in chunkBitmaps.
        assertEquals(split.chunkBitmaps.get(0), ((BitmapDrawable) ((ImageView) grid.getChildAt(0)).getDrawable()).getBitmap());
    }

    @Test
    public void saveWritesEveryTileAsJpegIntoInstaCut() throws Exception {
        DownloadActivity split = open(pickPicture(home()));
        // A file where the folder should be: no tile is written, so no success and no scan.
        saved.getParentFile().mkdirs();
        // A plain file now sits where the InstaCut folder should go.
        saved.createNewFile();
        split.findViewById(R.id.download).performClick();
        assertNull(ShadowToast.getLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        // With the blocker removed, the second click can create the folder and write every tile.
        saved.delete();

        split.findViewById(R.id.download).performClick();
        assertEquals("Successfully save Images.", ShadowToast.getTextOfLatestToast());
        File[] files = saved.listFiles();
        assertEquals(12, files.length);
        for (File file : files) {
            // Each name must be Grid_Maker_, then digits, then _.jpeg. Getting 12 files means each
            // tile's number differs.
            assertTrue(file.getName(), file.getName().matches("Grid_Maker_\\d+_\\.jpeg"));
            Bitmap tile = BitmapFactory.decodeFile(file.getPath());
            assertEquals(360, tile.getWidth());
            assertEquals(337, tile.getHeight());
        }
    }

    @Test
    public void myCreationsListsSavedImagesInTwoColumns() throws Exception {
        jpeg(new File(saved, "a.jpeg"), 40, 30);
        jpeg(new File(saved, "b.jpeg"), 40, 30);
        MyCreationActivity creations = myCreations(true);
        RecyclerView list = creations.findViewById(R.id.rv_savedimages);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, creations.findViewById(R.id.noimagesview).getVisibility());
        // Two columns, with one cell per saved file.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(2, list.getAdapter().getItemCount());
        // A non-null drawable shows that ImageLoader decoded the file on bind.
        assertNotNull(((ImageView) list.findViewHolderForAdapterPosition(0).itemView).getDrawable());
    }

    @Test
    public void myCreationsShowsNoImagesWhenNoneSavedOrDeniedAndListsThemOnceGranted() throws Exception {
        jpeg(new File(saved, "a.jpeg"), 40, 30);
        MyCreationActivity denied = myCreations(false);
        // Without the grants, the screen asks for WRITE_EXTERNAL_STORAGE with request code 110. It
        // shows the empty view even though a.jpeg exists.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(110, shadowOf(denied).getLastRequestedPermission().requestCode);
        assertEquals(View.VISIBLE, denied.findViewById(R.id.noimagesview).getVisibility());
        assertEquals(View.GONE, denied.findViewById(R.id.rv_savedimages).getVisibility());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Calls the callback directly, as the system would after the user grants; the list then
        // appears with the one file.
        denied.onRequestPermissionsResult(110, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, denied.savedImagesView.getVisibility());
        assertEquals(1, denied.savedImagesView.getAdapter().getItemCount());

        new File(saved, "a.jpeg").delete();
        MyCreationActivity empty = myCreations(true);
        // With permissions already granted no request is made, and an empty folder still shows the
        // no-images view.
        assertNull(shadowOf(empty).getLastRequestedPermission());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noimagesview).getVisibility());
    }

    @Test
    public void tappingSavedImageOpensShareShowingIt() throws Exception {
        File image = new File(saved, "a.jpeg");
        ShareActivity share = share(image);
        // The share screen gets the file's absolute path and displays it decoded at its full 40x30
        // size.
        assertEquals(image.getAbsolutePath(), share.imagePath);
        Bitmap shown = ((BitmapDrawable) share.savedImageView.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
    }

    @Test
    public void shareToAppSendsContentUriAndLinkOrFallsBackToShareVia() throws Exception {
        ShareActivity share = share(new File(saved, "a.jpeg"));
        int[] buttons = {R.id.whtsappLayout, R.id.facebookLayout, R.id.twitterLayout};
        String[] packages = {"com.whatsapp", "com.facebook.katana", "com.twitter.android"};
        // For each of the three share buttons, the first tap comes with no handler installed and
        // must fall back to a package-less "Share via" chooser. The second tap comes after a
        // handler is registered in that package and must target it and carry the expected link as
        // EXTRA_TEXT.
        for (int i = 0; i < buttons.length; i++) {
            share.findViewById(buttons[i]).performClick();
            Intent fallback = chosen(share, "Share via");
            assertNull(fallback.getPackage());
            assertEquals(SHARED_A, fallback.getParcelableExtra(Intent.EXTRA_STREAM));

            ResolveInfo installed = new ResolveInfo();
            installed.activityInfo = new ActivityInfo();
            installed.activityInfo.packageName = packages[i];
            installed.activityInfo.name = "Send";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*").setPackage(packages[i]), installed);
            share.findViewById(buttons[i]).performClick();
            Intent send = chosen(share, "Choose Your choice");
            assertEquals(packages[i], send.getPackage());
            assertEquals(SHARED_A, send.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals("https://play.google.com/store/apps/details?id=com.lordero.gridmaker", send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void moreSharesContentUriWithReadGrant() throws Exception {
        ShareActivity share = share(new File(saved, "a.jpeg"));
        share.findViewById(R.id.moreLayout).performClick();
        Intent send = chosen(share, "Share via");
        assertEquals(SHARED_A, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The receiving app needs this read grant to open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void deleteFromMyCreationsRemovesFileAndReopensList() throws Exception {
        File image = new File(saved, "a.jpeg");
        ShareActivity share = share(image);
        assertEquals(View.VISIBLE, share.deleteButton.getVisibility());
        share.deleteButton.performClick();
        assertFalse(image.exists());
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(image), scan.getData());
        Intent list = next(share);
        assertEquals(MyCreationActivity.class.getName(), list.getComponent().getClassName());
        // The flags must equal FLAG_ACTIVITY_CLEAR_TOP exactly, so any extra flag fails this
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, list.getFlags());
        assertTrue(share.isFinishing());
    }

    @Test
    public void screensLoadBannerAndCloseOnBack() throws Exception {
        // Builds the split, My Creations and share screens in turn, each from a fresh pass through
        // splash and home.
        Activity[] screens = {open(pickPicture(home())), myCreations(true), share(new File(saved, "a.jpeg"))};
        for (Activity screen : screens) {
            String name = screen.getClass().getSimpleName();
            // The banner's tag holds an AdRequest only after loadAd was called on it.
            assertTrue(name, screen.findViewById(R.id.adView).getTag() instanceof AdRequest);
            screen.findViewById(R.id.backBTN).performClick();
            assertTrue(name, screen.isFinishing());
        }
    }
}
