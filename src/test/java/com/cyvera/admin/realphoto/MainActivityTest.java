/*
 * Drives MainActivity through Robolectric on a 1080x1920 screen and checks each job a user sees:
 * control sizes, the slide-out menu, the storage permission flow, gallery and camera loading,
 * rotation, stickers, back handling, save, share and two static helpers. Before each test, start()
 * builds a fresh, resumed activity. Small helpers tap views, advance the main looper clock, grant
 * storage and write solid-colour JPEGs into external storage. Others answer the intents the
 * activity starts, as the gallery or camera app would. Results are read back from the main
 * ImageView, the sticker canvas, toasts and the files written to disk.
 */
package com.cyvera.admin.realphoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.ImageView;

import com.cyvera.admin.realphoto.stickerView.StickerImageView;
import com.cyvera.admin.realphoto.utility.ImageOrientation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** Each job of the app, run through MainActivity as the launcher starts it, on a 1080x1920 phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainActivityTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * External storage root: gallery answers and camera output point here, and save and share
     * write their files under it.
     */
    private File external;
    /**
     * Kept so a test can recreate the activity, as when the phone turns or the system ends it
     * while another app is open.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // setup() runs create, start, resume and makes the window visible, so views are laid out
        // before any test reads their sizes.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        external = Environment.getExternalStorageDirectory();
        // Makes the directory exist so image() and the activity can write into it.
        external.mkdirs();
    }

    private <T extends View> T view(int id) {
        // The type parameter lets callers assign to any View subtype without a cast; an id absent
        // from the layout gives null.
        return activity.findViewById(id);
    }

    private void tap(int id) {
        view(id).performClick();
    }

    private static void idle(long millis) {
        // Moves the paused main looper's clock forward and runs everything due by then, so
        // animations and posted work such as the interstitial load finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void grantStorage() {
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
    }

    private File image(String name, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The whole bitmap is one colour, so after JPEG loss any pixel can be checked with near().
        bitmap.eraseColor(color);
        File file = new File(external, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The next app that the activity started, past the system's permission dialogs. */
    private Intent started() {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getAction().equals(PackageManager.ACTION_REQUEST_PERMISSIONS));
        return intent;
    }

    /** Plays the gallery or camera app: answers the activity's last started intent. */
    private Intent answer(Intent data) {
        Intent request = started();
        // Delivered to onActivityResult with the request code the activity used when it started
        // this intent.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        return request;
    }

    /** A gallery pick; the host's MediaStore hands back a blank bitmap for it. */
    private void loadPhoto() {
        grantStorage();
        tap(R.id.btnGallery);
        answer(new Intent().setData(Uri.fromFile(new File(external, "photo.jpg"))));
        idle(600);
    }

    /** A camera shot: the camera app writes the photo to the file that the activity named. */
    private void cameraPhoto(int width, int height, int color) throws IOException {
        grantStorage();
        tap(R.id.btnCamera);
        Intent capture = started();
        // Only the file name is passed to image(), which writes into external; the camera test
        // checks that this is the folder the activity chose.
        File output = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        image(output.getName(), width, height, color);
        // Null data means the activity has to read the photo from the file it named, not from the
        // result intent.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        idle(600);
    }

    private void putSticker(String name) throws IOException {
        tap(R.id.linearCat1);
        // Grid positions are taken to follow the listing order of asset folder "1", so a file's
        // index there is the position to click; a name not in the folder gives -1.
        int position = Arrays.asList(activity.getAssets().list("1")).indexOf(name);
        GridView grid = view(R.id.gridView);
        // With a null view and id 0, this calls the grid's item-click listener directly.
        grid.performItemClick(null, position, 0);
    }

    private static String now(String pattern) {
        // Formats in the default time zone, so the save test's TimeZone.setDefault changes these
        // stamps.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser carries the real intent in EXTRA_INTENT, so that is what gets returned for
        // checking.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static boolean near(int pixel, int color) {
        // Each colour channel may differ by less than 40 and alpha is ignored, which absorbs JPEG
        // loss; for example a decoded green of (12, 240, 20) still matches 0xFF00FF00.
        return Math.abs(Color.red(pixel) - Color.red(color)) < 40
                && Math.abs(Color.green(pixel) - Color.green(color)) < 40
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 40;
    }

    private Bitmap shown() {
        Drawable drawable = ((ImageView) view(R.id.mainImage)).getDrawable();
        return drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
    }

    @Test
    public void opensWithControlsSizedFromTheScreen() {
        // Sizes are raw pixels on this screen; the banner only has height once the activity has
        // called loadAd on it, since AdView measures 0 until then.
        assertEquals(175, view(R.id.menuBtn).getLayoutParams().width);
        assertEquals(150, view(R.id.btnShare).getLayoutParams().width);
        assertEquals(80, view(R.id.downbtnforCat).getLayoutParams().height);
        assertEquals(200, view(R.id.categorylayout).getLayoutParams().height);
        assertTrue("the banner was loaded", view(R.id.adView).getHeight() > 0);
    }

    private static float restingAngle(View view) {
        Animation animation = view.getAnimation();
        Transformation end = new Transformation();
        // Samples the animation at its end time to get the matrix it leaves the view in; the view
        // must have an animation set.
        animation.getTransformation(animation.getStartTime() + animation.getDuration(), end);
        float[] values = new float[9];
        end.getMatrix().getValues(values);
        // atan2(skewY, scaleX) gives the rotation angle: for a 45 degree turn both entries are
        // about 0.707, so the result is 45.
        return (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
    }

    @Test
    public void menuButtonSlidesCameraAndGalleryOutAndBack() {
        tap(R.id.menuBtn);
        idle(600);
        // Open state: the menu button rests at 45 degrees, camera slides to y 220 and gallery to y
        // 420; closing puts both back at 20.
        assertEquals(45f, restingAngle(view(R.id.menuBtn)), 0.01);
        assertEquals(220f, view(R.id.btnCamera).getY(), 0);
        assertEquals(420f, view(R.id.btnGallery).getY(), 0);
        tap(R.id.menuBtn);
        idle(600);
        assertEquals(0f, restingAngle(view(R.id.menuBtn)), 0.01);
        assertEquals(20f, view(R.id.btnCamera).getY(), 0);
        assertEquals(20f, view(R.id.btnGallery).getY(), 0);
    }

    @Test
    public void storageIsAskedForAndOnGrantTheLastTappedSourceOpens() {
        ShadowActivity shadow = shadowOf(activity);
        tap(R.id.btnGallery);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        // With storage not yet granted, the tap only asks for it, using the code Utility defines;
        // nothing is started yet.
        assertEquals(123, asked.requestCode);
        assertArrayEquals(new String[]{STORAGE}, asked.requestedPermissions);
        activity.onRequestPermissionsResult(123, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(started());

        // The grant then reaches a new instance and the gallery still opens, so the last tapped
        // source must survive recreation.
        activity = controller.recreate().get(); // the phone turned while the system asked
        grantStorage();
        activity.onRequestPermissionsResult(123, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_GET_CONTENT, chosen(started()).getAction());

        shadowOf(activity.getApplication()).denyPermissions(STORAGE);
        // Camera was tapped last, so after this grant the capture intent opens, not the gallery.
        tap(R.id.btnCamera);
        assertNull(started());
        grantStorage();
        activity.onRequestPermissionsResult(123, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started().getAction());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // its bitmaps tell which picture they were read from
    public void galleryPhotoShowsUnturnedWithoutStickersAndACancelledPickChangesNothing() throws IOException {
        loadPhoto();
        tap(R.id.btnRotate);
        putSticker("sticker1.png");

        tap(R.id.btnGallery);
        // peek leaves the chooser queued, so answer() can still take it.
        assertEquals("image/*", chosen(shadowOf(activity).peekNextStartedActivity()).getType());
        Uri next = Uri.fromFile(new File(external, "next.jpg"));
        answer(new Intent().setData(next));
        // Legacy bitmaps record the URI they were decoded from, which proves the new pick replaced
        // the old photo.
        assertTrue(shadowOf(shown()).getDescription().contains(next.toString()));
        // A new photo resets the rotation to 0 and removes the stickers placed on the old one.
        assertEquals(0f, view(R.id.mainImage).getRotation(), 0);
        assertEquals(0, ((ViewGroup) view(R.id.vMain)).getChildCount());

        Bitmap before = shown();
        tap(R.id.btnGallery);
        answer(null);
        // A result with no data keeps the same bitmap object.
        assertSame(before, shown());
    }

    @Test
    public void cameraPhotoIsReadFromItsOutputFileAtAboutTheScreenSize() throws IOException {
        grantStorage();
        tap(R.id.btnCamera);
        answer(null);
        // The camera reported success but wrote no file, so nothing is shown.
        assertNull("no file: nothing shows", shown());

        String before = now("ddMMyyyy_HHmm");
        tap(R.id.btnCamera);
        Intent capture = started();
        // Stamps are taken on both sides of the tap, so a minute boundary between them still
        // matches one of the two names.
        String after = now("ddMMyyyy_HHmm");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File output = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(external, output.getParentFile());
        assertTrue(output.getName(), output.getName().equals(before + "image.jpg")
                || output.getName().equals(after + "image.jpg"));
        // the system ends the activity while the camera app is open, and makes it anew for the result
        activity = controller.recreate().get();
        image(output.getName(), 1080, 3840, Color.GREEN);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        // A 1080x3840 shot read for a 1920-high screen comes back 540 wide, in line with sampling
        // by 2; (270, 960) is its centre.
        assertEquals(540, shown().getWidth());
        assertTrue(near(shown().getPixel(270, 960), Color.GREEN));
    }

    @Test
    public void rotateTurnsThePhotoNinetyDegreesATap() throws IOException {
        loadPhoto();
        for (int turn = 1; turn <= 4; turn++) {
            tap(R.id.btnRotate);
            // Rotation adds 90 degrees per tap and reaches 360 rather than wrapping to 0.
            assertEquals(90f * turn, view(R.id.mainImage).getRotation(), 0);
        }
    }

    @Test
    public void withNoPhotoSaveShareCategoryAndRotateToggleTheMenu() {
        int[] buttons = {R.id.btnShave, R.id.btnShare, R.id.linearCat1, R.id.btnRotate};
        for (int i = 0; i < buttons.length; i++) {
            tap(buttons[i]);
            idle(600);
            // With no photo, each tap toggles the menu: even taps open it (gallery at 420) and odd
            // taps close it (gallery at 20).
            assertEquals(i % 2 == 0 ? 420f : 20f, view(R.id.btnGallery).getY(), 0);
        }
        assertNull(started());
        assertEquals(View.GONE, view(R.id.allStickerLayout).getVisibility());
        assertEquals(0f, view(R.id.mainImage).getRotation(), 0);
    }

    private int arrowColor() {
        Bitmap arrow = ((BitmapDrawable) view(R.id.downbtnforCat).getBackground()).getBitmap();
        // Samples the arrow bitmap at a tenth of its width, halfway down; its colour shows whether
        // the bar is hidden (0xFFF9A825) or shown (0xFF455A64).
        return arrow.getPixel(arrow.getWidth() / 10, arrow.getHeight() / 2);
    }

    @Test
    public void arrowHidesAndShowsTheCategoryBar() {
        tap(R.id.downbtnforCat);
        idle(600);
        assertEquals(View.GONE, view(R.id.categorylayout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.downbtnforCat).getVisibility());
        assertEquals(0xFFF9A825, arrowColor());
        tap(R.id.downbtnforCat);
        idle(600);
        assertEquals(View.VISIBLE, view(R.id.categorylayout).getVisibility());
        assertEquals(0xFF455A64, arrowColor());
    }

    @Test
    public void categoryListsItsStickersAndASecondTapClosesIt() throws IOException {
        loadPhoto();
        tap(R.id.linearCat1);
        assertEquals(View.VISIBLE, view(R.id.allStickerLayout).getVisibility());
        GridView grid = view(R.id.gridView);
        assertEquals(activity.getAssets().list("1").length, grid.getAdapter().getCount());
        // InterstitialAd completes a load on the main looper only after loadAd returns, so a short
        // idle lets it finish.
        idle(10);
        assertTrue("an interstitial was asked for", activity.mInterstitialAd.isLoaded());
        tap(R.id.linearCat1);
        assertEquals(View.GONE, view(R.id.allStickerLayout).getVisibility());
    }

    @Test
    public void tappedStickersStackOnThePhotoAndFollowADrag() throws IOException {
        loadPhoto();
        ViewGroup canvas = view(R.id.vMain);
        putSticker("sticker1.png");
        putSticker("sticker2.png");
        // Each pick closes the sticker panel; stickers stack in order of picking, so index 1 is
        // the second and topmost.
        assertEquals(View.GONE, view(R.id.allStickerLayout).getVisibility());
        assertEquals(2, canvas.getChildCount());
        // Lets layout run so the sticker's width and left edge are set.
        idle(10);
        StickerImageView sticker = (StickerImageView) canvas.getChildAt(1);
        assertEquals(sticker.getDrawable().getIntrinsicWidth(), sticker.getWidth());
        // WRAP_CONTENT with Gravity.CENTER puts the sticker's centre on the canvas centre, within
        // 1 px.
        assertEquals(canvas.getWidth() / 2f, sticker.getLeft() + sticker.getWidth() / 2f, 1);

        long time = SystemClock.uptimeMillis();
        sticker.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Raw coordinates equal these values here: moving from (10,10) to (110,60) adds 100 to the
        // translation in x and 50 in y.
        sticker.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 110, 60, 0));
        assertEquals(100f, sticker.getTranslationX(), 0);
        assertEquals(50f, sticker.getTranslationY(), 0);
    }

    private void pressBack() {
        // Dispatching both the down and the up event makes a complete back press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backClosesTheOpenPanelElseLeaves() throws IOException {
        loadPhoto();
        tap(R.id.linearCat1);
        pressBack();
        assertEquals(View.GONE, view(R.id.allStickerLayout).getVisibility());
        assertFalse(activity.isFinishing());
        // With no panel open, back finishes the activity.
        pressBack();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveWritesThePhotoWithItsTurnAndStickersAsJpeg() throws Exception {
        List<Runnable> background = new ArrayList<>();
        // Queues AsyncTask work in this list instead of running it, so the test decides when the
        // save's background step runs.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        cameraPhoto(1000, 200, Color.YELLOW);
        tap(R.id.btnRotate);
        putSticker("sticker2.png");
        idle(10);
        // a zone where it is afternoon now, so that a 12-hour stamp would differ from a 24-hour one
        int offset = Math.floorMod(15 - LocalTime.now(ZoneOffset.UTC).getHour(), 24);
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (offset > 11 ? offset - 24 : "+" + offset)));
        String before = now("ddMMyyyy_HHmmss");
        tap(R.id.btnShave);
        tap(R.id.btnShare); // captures the screen again before the save has written the last capture
        // Runs the oldest queued background task; idle(0) then runs whatever it posted back to the
        // main thread, such as the toast.
        background.remove(0).run();
        idle(0);
        String after = now("ddMMyyyy_HHmmss");
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("Image save at - "));
        File saved = new File(toast.substring("Image save at - ".length()));
        assertEquals(new File(external, "Photo Sticker"), saved.getParentFile());
        // The name is MI_ plus the second-resolution stamp, so either stamp taken around the save
        // is accepted.
        assertTrue(saved.getName(), saved.getName().equals("MI_" + before + ".jpg")
                || saved.getName().equals("MI_" + after + ".jpg"));

        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        View frame = view(R.id.selectPicture);
        // The saved JPEG has the size of the picture frame, not of the 1000x200 photo.
        assertEquals(frame.getWidth(), picture.getWidth());
        assertEquals(frame.getHeight(), picture.getHeight());
        int x = picture.getWidth() / 2, y = picture.getHeight() / 2;
        assertTrue("sticker in the middle", near(picture.getPixel(x, y), 0xFF43A047));
        // The wide yellow photo turned 90 degrees now stands upright: yellow 300 px above the
        // centre but not 300 px to its left.
        assertTrue("the turned photo stands up", near(picture.getPixel(x, y - 300), Color.YELLOW));
        assertFalse("the turned photo is no longer wide", near(picture.getPixel(x - 300, y), Color.YELLOW));

        // a write that fails is not reported as a save
        saved.delete();
        // Directories named for this second and the next take the file names a save would use, so
        // its write fails even if the clock ticks over.
        for (long time = System.currentTimeMillis(), second = 0; second < 2; second++) {
            String stamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date(time + 1000 * second));
            new File(saved.getParentFile(), "MI_" + stamp + ".jpg").mkdir();
        }
        tap(R.id.btnShave);
        background.remove(0).run();
        idle(0);
        // Only the first save's toast exists; the failed save showed none.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void shareWritesTheTemporaryJpegAndOpensASendChooser() throws IOException {
        loadPhoto();
        tap(R.id.btnShare);
        Intent send = chosen(started());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Share writes temporary_file.jpg under external storage and sends its URI as the stream.
        assertEquals("temporary_file.jpg", stream.getLastPathSegment());
        Bitmap written = BitmapFactory.decodeFile(new File(external, "temporary_file.jpg").getPath());
        assertEquals(view(R.id.selectPicture).getWidth(), written.getWidth());
    }

    @Test
    public void decodeRecomputesFromWidthAndRefusesNonImages() throws IOException {
        File wide = image("wide.jpg", 2400, 1000, Color.RED);
        // A 2400x1000 file read for 1080x1920 comes back 1200 wide, in line with sampling by 2.
        assertEquals(1200, MainActivity.decodeSampledBitmapFromFile(wide.getPath(), 1080, 1920).getWidth());
        File text = new File(external, "notes.txt");
        Files.write(text.toPath(), "not an image".getBytes());
        // A file that is not an image gives null instead of an exception.
        assertNull(MainActivity.decodeSampledBitmapFromFile(text.getPath(), 1080, 1920));
    }

    @Test
    public void orientationIsLandscapeUnlessTallerThanWide() {
        assertEquals(ImageOrientation.LANDSCAPE, ImageOrientation.getOrientation(200, 100));
        // A square image counts as landscape; only a taller-than-wide image is portrait.
        assertEquals(ImageOrientation.LANDSCAPE, ImageOrientation.getOrientation(100, 100));
        assertEquals(ImageOrientation.PORTRAIT, ImageOrientation.getOrientation(100, 200));
    }
}
