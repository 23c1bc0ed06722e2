/*
 * An Android screen that loads a photo from the camera or the gallery, lets the user place sticker
 * images from an assets folder over it, rotates it, and saves or shares a captured image of the
 * result. onCreate measures the screen, finds the views and sizes them against a 1080x1920
 * reference, so every size and offset scales with the device. Camera and gallery picks go through
 * Utility.checkPermission and startActivityForResult, and onActivityResult routes the answer into
 * showSelectedImage, which resets rotation and removes the stickers. A category tap lists an
 * assets folder into listPath for GridViewAdapter, and a grid tap adds a StickerImageView to
 * _canvas. bImage gates most actions, and timeStamp and _isOpenGallery are saved across recreation
 * so the camera and permission answers can still be handled.
 */
package com.cyvera.admin.realphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvera.admin.realphoto.imageModel.ImageItem;
import com.cyvera.admin.realphoto.stickerView.StickerImageView;
import com.cyvera.admin.realphoto.utility.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell a gallery
     * pick (0) from a camera capture (1).
     */
    private static final int REQUEST_CAMERA = 1, PICK_IMAGE_REQUEST = 0;
    ImageView _mainImage;
    RelativeLayout _menubtnLayout, _blackOverlySeekbar, _allStickerLayout;
    ImageButton _menuBtn, _btnReset, _btnShare, _btnRotate, _downbtn, _closeBtn, _downbtnForCat;
    ImageView _btnCamera, _btnGallery, _stickerImage;
    StickerImageView iv_sticker;
    GridView _gridView;
    /**
     * Set only in showSelectedImage. While it is null, save, share, category and rotate taps
     * toggle the menu instead, which shows the user the camera and gallery buttons.
     */
    Bitmap bImage;
    AssetManager assetManager;
    /**
     * Asset-relative sticker paths of the open category. The same list instance goes to
     * GridViewAdapter, so the grid click listener can index it by the tapped position.
     */
    ArrayList<String> listPath;
    InterstitialAd mInterstitialAd;
    AdView mAdView;
    FrameLayout _canvas;

    RelativeLayout _categorylayout, _seekbarAlphaLayout, _seekbarStrokeLayout;
    ImageButton _btnSave;
    ImageView _image1, _image1Line;
    LinearLayout _saveShareLinearLayout, _linearCat1, _downArrowforCat, _downArrowLayout;
    HorizontalScrollView _horizontalScrollView;
    SeekBar _seekBarAlpha, _seekBarStroke;
    TextView textView1, txtAlpha, txtStroke, txAlphaValue, txStrokeValue;

    /**
     * Screen size in pixels from onGetDeviceSize. Layout and animation sizes are computed as
     * value*widthX/1080 or value*heightY/1920 with integer division; for example, 175 on a
     * 720-wide screen gives 175*720/1080 = 116.
     */
    int widthX = 0, heightY = 0;
    /**
     * Records which source was tapped last, so onRequestPermissionsResult can replay that same
     * action once permission is granted.
     */
    Boolean _isOpenGallery = false;
    File pictureFile;
    /**
     * Name part of the camera output file. takePhotoFromCamera sets it and onCaptureImageResult
     * rebuilds the path from it, so both must see the same value.
     */
    String timeStamp;
    /**
     * Category last passed to setLayoutForEffect; tapping the same category while its panel is
     * open closes the panel.
     */
    private String previousVal = "";
    Matrix matrix = new Matrix();
    /**
     * Rotation in degrees, raised by 90 per tap and reset to 0 for a new photo. It is not reduced
     * modulo 360, and setRotation treats 450 the same as 90.
     */
    private int angle;
    /**
     * True while the menu button shows its open pose; AnimateImageButton uses it to pick the
     * rotation direction and whether to show or hide the source buttons.
     */
    Boolean _isRotated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState != null) {
            // The camera app or the permission dialog may outlive this activity; their answers
            // still need the capture's name and the source that was tapped.
            timeStamp = savedInstanceState.getString("timeStamp");
            _isOpenGallery = savedInstanceState.getBoolean("isOpenGallery");
        }

        // Must run before getInitialLayOut and before any animation, since they all scale by
        // widthX and heightY; with both still 0, every computed size would be 0.
        onGetDeviceSize();

        _mainImage = (ImageView) findViewById(R.id.mainImage);
        _canvas = (FrameLayout) findViewById(R.id.vMain);
        _menubtnLayout = (RelativeLayout) findViewById(R.id.menubtnLayout);
        _menuBtn = (ImageButton) findViewById(R.id.menuBtn);
        _menuBtn.setOnClickListener(this);

        _btnCamera = (ImageView) findViewById(R.id.btnCamera);
        _btnCamera.setOnClickListener(this);

        _btnGallery = (ImageView) findViewById(R.id.btnGallery);
        _btnGallery.setOnClickListener(this);

        // Used by onSelectCat to list the files of a category folder.
        assetManager = getResources().getAssets();
        _allStickerLayout = (RelativeLayout) findViewById(R.id.allStickerLayout);
        _gridView = (GridView) findViewById(R.id.gridView);
        _gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Loads the asset at the tapped position as a Drawable and adds it as a new
                // sticker. The panel is hidden afterward even if opening the asset fails.
                System.out.println("Test:  "+listPath.get(position));
                try {
                    InputStream stream = getAssets().open(listPath.get(position));
                    Drawable d = Drawable.createFromStream(stream, null);
                    stream.close();
                    stickerImage(d);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                _allStickerLayout.setVisibility(View.GONE);
            }
        });

        _btnSave = (ImageButton) findViewById(R.id.btnShave);
        _btnSave.setOnClickListener(this);

        _btnRotate = (ImageButton) findViewById(R.id.btnRotate);
        _btnRotate.setOnClickListener(this);

        _btnShare = (ImageButton) findViewById(R.id.btnShare);
        _btnShare.setOnClickListener(this);

        _downArrowforCat = (LinearLayout) findViewById(R.id.downArrowforCat);
        _categorylayout = (RelativeLayout) findViewById(R.id.categorylayout);
        _horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        _downbtnForCat = (ImageButton) findViewById(R.id.downbtnforCat);
        _downbtnForCat.setOnClickListener(this);
        _linearCat1 = (LinearLayout) findViewById(R.id.linearCat1);
        _linearCat1.setOnClickListener(this);
        _image1 = (ImageView) findViewById(R.id.image1);
        _image1Line = (ImageView) findViewById(R.id.image1Line);

        // Find AdView by ID
        mAdView = (AdView) this.findViewById(R.id.adView);
        // The banner ad is requested once, when the activity is created.
        AdRequest request = new AdRequest.Builder().build();
        mAdView.loadAd(request);

        // Runs after every findViewById above, because it replaces the layout params of those
        // views.
        getInitialLayOut();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate; see the comment there for why these two values must survive.
        outState.putString("timeStamp", timeStamp);
        outState.putBoolean("isOpenGallery", _isOpenGallery);
    }

    /**
     * Rotates the view rather than the bitmap. bImage stays unrotated, and the rotation reaches
     * saved or shared images only through the view capture in takeScreenshot.
     */
    private void rotateImage(int angle) {
        _mainImage.setRotation(angle);
    }

    private void getInitialLayOut() {

        // On 1080x1920 this gives w=175, t=20, r=20. On 720x1280 it gives 116, 13 and 13, because
        // 20*1280/1920 = 13.33 truncates to 13.
        int w = (175 * widthX) / 1080;
        int t = (20 * heightY) / 1920;
        int r = (20 * widthX) / 1080;

        // One params object is shared by the camera, gallery and menu buttons, so all three start
        // stacked in the same top-right spot. showRound then moves the camera and gallery buttons
        // down below the menu button.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, w);
        params.setMargins(0, t, r, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        _btnCamera.setLayoutParams(params);
        _btnGallery.setLayoutParams(params);
        _menuBtn.setLayoutParams(params);

        w = (150 * widthX) / 1080;
        t = (50 * heightY) / 1920;
        int l = (20 * widthX) / 1080;

        // Shared by the save, share and rotate buttons, which get equal square sizes and the same
        // left and top margins.
        LinearLayout.LayoutParams paramsSaveshare = new LinearLayout.LayoutParams(w, w);
        paramsSaveshare.setMargins(l, t, 0, 0);

        _btnSave.setLayoutParams(paramsSaveshare);
        _btnShare.setLayoutParams(paramsSaveshare);
        _btnRotate.setLayoutParams(paramsSaveshare);

        //Down Arrow for Cat
        RelativeLayout.LayoutParams paramsdownArrowforCat = (RelativeLayout.LayoutParams) _downArrowforCat.getLayoutParams();
        paramsdownArrowforCat.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsdownArrowforCat.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        _downArrowforCat.setLayoutParams(paramsdownArrowforCat);

        w = (180 * widthX) / 1080;
        int h = (80 * heightY) / 1920;

        // The category toggle is 180 by 80 reference pixels and is pushed to the right edge of its
        // row.
        LinearLayout.LayoutParams paramdownbtnForCat=new LinearLayout.LayoutParams(w,h);
        paramdownbtnForCat.gravity=Gravity.RIGHT;

        _downbtnForCat.setLayoutParams(paramdownbtnForCat);

        //Category Layout
        h = (200 * heightY) / 1920;
        // Keeps the width from the XML layout and replaces only the height, 200 reference pixels
        // tall.
        LinearLayout.LayoutParams paramsCategorylayout = new LinearLayout.LayoutParams(
                _categorylayout.getLayoutParams().width, h);
        _categorylayout.setLayoutParams(paramsCategorylayout);

        //horizontalScrollView
        h = (200 * heightY) / 1920;
        l = (50 * widthX) / 1080;
        r = (50 * widthX) / 1080;

        // The scroll row matches the category strip height, with 50-pixel side margins, pinned to
        // the bottom of its parent.
        RelativeLayout.LayoutParams paramshorizontalScrollView = new RelativeLayout.LayoutParams(_horizontalScrollView.getLayoutParams().width, h);
        paramshorizontalScrollView.setMargins(l, 0, r, 0);
        paramshorizontalScrollView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        _horizontalScrollView.setLayoutParams(paramshorizontalScrollView);

        //Images
        w = (150 * widthX) / 1080;
        h = (150 * heightY) / 1920;


        LinearLayout.LayoutParams paramsImage1 = new LinearLayout.LayoutParams(w, h);
        _image1.setLayoutParams(paramsImage1);

        t = (20 * heightY) / 1920;
        l = (20 * widthX) / 1080;
        LinearLayout.LayoutParams paramsImageCat = new LinearLayout.LayoutParams(w, h);
        paramsImageCat.setMargins(l, t, 0, 0);

        //Image line
        w = (3 * widthX) / 1080;
        h = (180 * heightY) / 1920;
        l = (50 * widthX) / 1080;

        LinearLayout.LayoutParams paramsImageLine = new LinearLayout.LayoutParams(w, h);
        paramsImageLine.setMargins(l, 0, 0, 0);
        paramsImageLine.gravity=Gravity.BOTTOM;
        _image1Line.setLayoutParams(paramsImageLine);

        //Linear Cat
        LinearLayout.LayoutParams paramslinearCat1 = (LinearLayout.LayoutParams) _linearCat1.getLayoutParams();
        paramslinearCat1.gravity=Gravity.CENTER_VERTICAL;
        _linearCat1.setLayoutParams(paramslinearCat1);

        //AllStickers
        h = (1510* heightY) / 1920;
        RelativeLayout.LayoutParams paramsAllStickerlayout = new RelativeLayout.LayoutParams(
                _allStickerLayout.getLayoutParams().width, h);

        _allStickerLayout.setLayoutParams(paramsAllStickerlayout);


        //Grid View
        t = (20 * heightY) / 1920;
        l = (20 * widthX) / 1080;
        r = (20 * widthX) / 1080;

        // The grid keeps its XML params. Column width and padding are scaled, and the params are
        // set again so the view lays out once more.
        RelativeLayout.LayoutParams paramsGrid = (RelativeLayout.LayoutParams) _gridView.getLayoutParams();

        _gridView.setColumnWidth((200 * widthX) / 1080);
        _gridView.setPadding(l, t, r, 0);

        _gridView.setLayoutParams(paramsGrid);

    }

    @Override
    public void onBackPressed() {
        // Back closes an open sticker panel first, and only leaves the screen when no panel is
        // shown.
        if (_allStickerLayout.getVisibility() == View.VISIBLE) {
            _allStickerLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menuBtn:
                AnimateImageButton();
                break;
            case R.id.btnCamera:
                takePhotoFromCamera();
                break;
            case R.id.btnGallery:
                takePicturefromGallery();
                break;
            case R.id.downbtnforCat:
                closeCatgory();
                break;
            case R.id.btnShave:
                // Without a photo there is nothing to capture, so the tap opens or closes the
                // source menu instead.
                if(bImage!=null)
                    saveImage(takeScreenshot());
                else
                    AnimateImageButton();
                break;
            case R.id.btnShare:
                if(bImage!=null)
                    sharePicture(takeScreenshot());
                else
                    AnimateImageButton();
                break;
            case R.id.linearCat1:

                if(bImage!=null) {
                    // setLayoutForEffect toggles the sticker panel first, then onSelectCat shows
                    // an ad and fills the grid with the stickers of folder "1".
                    setLayoutForEffect("1");
                    onSelectCat("1");
                }
                else
                    AnimateImageButton();
                break;
            case R.id.btnRotate:
                if(bImage!=null) {
                    // Each tap adds a quarter turn on top of the current rotation; for example,
                    // three taps give 270.
                    angle = angle + 90;
                    rotateImage(angle);
                }
                else
                    AnimateImageButton();
                break;
            default:
        }
    }

    /**
     * Toggles the category strip. The toggle button is hidden while the strip slides, and the
     * animation's end listener shows it again with a down or up arrow.
     */
    private void closeCatgory() {

        if (_categorylayout.getVisibility() == View.VISIBLE) {
            hideCategory();
            _downbtnForCat.setVisibility(View.GONE);
        } else {
            showCategory();
            _downbtnForCat.setVisibility(View.GONE);
        }
    }

    private void showCategory() {
        _categorylayout.setVisibility(View.VISIBLE);

        // Starts 200 reference pixels below the strip's place and ends at offset 0. Fill-after
        // holds the last frame until onAnimationEnd clears it.
        TranslateAnimation slideUp=new TranslateAnimation(0, 0,200*heightY/1920,0);
        slideUp.setDuration(500);
        slideUp.setFillAfter(true);
        _categorylayout.startAnimation(slideUp);
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                _categorylayout.clearAnimation();
                _downbtnForCat.setVisibility(View.VISIBLE);
                _downbtnForCat.setBackgroundResource(R.drawable.downbtn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void hideCategory() {
        // Slides the strip down by its own height. Visibility becomes GONE only in onAnimationEnd,
        // so the slide can be seen before the strip disappears.
        TranslateAnimation slideUp=new TranslateAnimation(0, 0,0,200*heightY/1920);
        slideUp.setDuration(500);
        slideUp.setFillAfter(true);
        _categorylayout.startAnimation(slideUp);
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                _categorylayout.clearAnimation();
                _categorylayout.setVisibility(View.GONE);
                _downbtnForCat.setVisibility(View.VISIBLE);
                _downbtnForCat.setBackgroundResource(R.drawable.upbtn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void onSelectCat(String position) {
            // A full-screen ad is requested on every category selection.
            showInterstitialAd();
        // Collect the sticker paths of the category folder in assets
        try {

            String[] list = assetManager.list(position);

            listPath = new ArrayList<>();

            for(int count=0;count<list.length;count++)
            {
                // File.separator is "/" on Android, which matches the separator AssetManager
                // expects.
                String path=position+ File.separator+list[count];
                listPath.add(path);

            }

        }
        catch (Exception e)
        {
        }


        try {
            if (listPath != null) {
                _gridView.setAdapter(new GridViewAdapter(MainActivity.this, listPath));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a new InterstitialAd on each call, starts loading it, and shows it from onAdLoaded as
     * soon as it is ready.
     */
    private void showInterstitialAd() {
        AdRequest request2 = new AdRequest.Builder()
                .build();
        // Prepare Interstitial Ad
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        // Load Interstitial ad
        mInterstitialAd.loadAd(request2);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });
    }

    /**
     * For example, when the panel is open for "1" and "1" is tapped again, the panel closes. Any
     * other combination opens it, and previousVal is updated every time.
     */
    private void setLayoutForEffect(String type) {
        if (_allStickerLayout.getVisibility() == View.VISIBLE && type.equals(previousVal)) {
            _allStickerLayout.setVisibility(View.GONE);
        } else {
            _allStickerLayout.setVisibility(View.VISIBLE);
        }
        previousVal = type;
    }

    /**
     * Compresses the capture to a JPEG at quality 90 in memory, writes it to a fixed file in the
     * storage root, and passes its file URI to a share chooser. The chooser opens even if the
     * write failed.
     */
    public void sharePicture(Bitmap bm) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        // The fixed name means each share overwrites the file from the previous share.
        File f = new File(Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg");
        try {
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        share.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(f));
        startActivity(Intent.createChooser(share, "Share Image"));
    }

    /**
     * Writing happens on a background thread. The pictureFile field carries the result from
     * doInBackground to onPostExecute, which runs on the UI thread.
     */
    private void saveImage(final Bitmap bmp) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // Runs off the UI thread. pictureFile is null when the folder cannot be created
                // or the JPEG cannot be written, and then no toast is shown.
                pictureFile = getOutputMediaFile();
                if (pictureFile == null) {
                    return null;
                }
                // try-with-resources closes the stream whether the compress succeeds, returns
                // false or throws.
                try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
                    // compress returning false counts as a failed write, the same as an
                    // IOException.
                    if (!bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                        pictureFile = null;
                    }
                } catch (IOException e) {
                    pictureFile = null;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (pictureFile != null) {
                    Toast.makeText(MainActivity.this.getApplicationContext(), "Image save at - " + pictureFile.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    // create bitmap screenshot
    private Bitmap takeScreenshot() {
        View v = findViewById(R.id.selectPicture);
        // Turning the cache off and on again drops the old capture, so it reflects the current
        // photo, rotation and stickers. The returned bitmap is a copy of the drawing cache, so a
        // later capture cannot recycle it while a save is still writing it.
        v.setDrawingCacheEnabled(false);
        v.setDrawingCacheEnabled(true);
        return Bitmap.createBitmap(v.getDrawingCache());
    }

    /**
     * Puts the file in a "Photo Sticker" folder at the storage root and creates the folder if
     * needed; returns null when it cannot be created. The name is "MI_" followed by day, month,
     * year, an underscore, then hour, minute and second.
     */
    private File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/Photo Sticker");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // HH is the 24-hour field. Two saves in the same second get the same name, and the later
        // save overwrites the earlier one.
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator + "MI_" + timeStamp + ".jpg");
    }

    /**
     * Each call flips the menu state. Opening spins the button 405 degrees around its centre, one
     * full turn plus 45, and fill-after holds that final 45-degree pose. Closing runs the same
     * spin in reverse, and the source buttons slide out or back to match.
     */
    private void AnimateImageButton(){
        if(_isRotated==false){
            RotateAnimation rotate = new RotateAnimation(0, 405, _menuBtn.getWidth()/2, _menuBtn.getHeight()/2);
            rotate.setFillAfter(true);
            rotate.setDuration(500);
            _isRotated=true;
            _menuBtn.startAnimation(rotate);
            showRound();
        }else{
            RotateAnimation rotate = new RotateAnimation(405, 0, _menuBtn.getWidth()/2, _menuBtn.getHeight()/2);
            rotate.setFillAfter(true);
            rotate.setDuration(500);
            _isRotated=false;
            _menuBtn.startAnimation(rotate);
            hideRound();
        }
    }

    /**
     * Reverses showRound: the camera button moves up by 200 and the gallery button by 400
     * reference pixels, and both end at Y 20, back behind the menu button. On a 1920-tall screen
     * that is 220 to 20 and 420 to 20.
     */
    private void hideRound() {
        _btnCamera.setVisibility(View.VISIBLE);

        TranslateAnimation slideUp=new TranslateAnimation(0, 0,0,-(200*heightY/1920));
        slideUp.setDuration(500);
        slideUp.setFillAfter(true);
        _btnCamera.startAnimation(slideUp);
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                _btnCamera.clearAnimation();
                // clearAnimation drops the visual offset and setY moves the real position to the
                // same spot, so touches land where the button is drawn.
                _btnCamera.setY((20*heightY/1920));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        _btnGallery.setVisibility(View.VISIBLE);

        TranslateAnimation translateAnimation=new TranslateAnimation(0, 0,0,-(400*heightY/1920));
        translateAnimation.setDuration(500);
        translateAnimation.setFillAfter(true);
        _btnGallery.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                _btnGallery.clearAnimation();
                _btnGallery.setY((20*heightY/1920));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Slides the camera button down 200 and the gallery button down 400 reference pixels from the
     * top margin, so they end at Y 220 and Y 420 below the menu button.
     */
    private void showRound() {
        _btnCamera.setVisibility(View.VISIBLE);

        TranslateAnimation slideUp=new TranslateAnimation(0, 0,0,(200*heightY/1920));
        slideUp.setDuration(500);
        slideUp.setFillAfter(true);
        _btnCamera.startAnimation(slideUp);
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                _btnCamera.clearAnimation();
                _btnCamera.setY((220*heightY/1920));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        _btnGallery.setVisibility(View.VISIBLE);

        // Without fill-after, the gallery button keeps its open spot only because onAnimationEnd
        // sets its Y.
        TranslateAnimation translateAnimation=new TranslateAnimation(0, 0,0,(400*heightY/1920));
        translateAnimation.setDuration(500);
        _btnGallery.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                _btnGallery.clearAnimation();
                _btnGallery.setY((420 * heightY / 1920));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    //Open Photo Camera
    private void takePhotoFromCamera() {
        // Toggles the menu, which closes it, because the camera button can only be tapped while
        // the menu is open.
        AnimateImageButton();

        _isOpenGallery = false;
        // When this returns false nothing is launched here. onRequestPermissionsResult calls this
        // method again if the request with Utility's code is granted.
        boolean result = Utility.checkPermission(MainActivity.this);
        if (result) {
            Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The stamp has minute precision, so two captures in the same minute write to the same
            // "<stamp>image.jpg" file in the storage root.
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_HHmm");
            timeStamp = sdf.format(new Date());
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + timeStamp + "image.jpg");
            Uri outputFileUri = Uri.fromFile(file);
            // EXTRA_OUTPUT makes the camera write the full image to this file, which is why
            // onCaptureImageResult reads the file and not the result intent.
            intent1.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(intent1, REQUEST_CAMERA);
            System.out.println("Hello >>>>>>>> : " + file.getAbsolutePath());
        }
    }

    //Activity Result Call back
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. A cancelled pick relies on the handlers' own null checks:
        // onSelectFromGalleryResult skips null data, and a capture with no file decodes to null.
        if (requestCode == PICK_IMAGE_REQUEST) {
            onSelectFromGalleryResult(data);
        } else if (requestCode == REQUEST_CAMERA) {
            onCaptureImageResult(data);
        }
    }

    private void onGetDeviceSize() {
        // getSize reports the app's display area in pixels, which may leave out system bars.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        widthX = size.x;
        heightY = size.y;

        System.out.println("widthX : " + widthX);
        System.out.println("heightY : " + heightY);
    }

    //on select image from gallery
    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bm = null;
        if (data != null) {
            try {
                // The gallery image is decoded at full size through the content resolver, unlike
                // the camera path, which samples down to the screen size.
                bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());

                showSelectedImage(bm);
            } catch (
                    IOException e)

            {
                e.printStackTrace();
            }

        }
    }

    private void showSelectedImage(Bitmap bm) {
        // A new photo starts unrotated and removes every child of _canvas, which is where
        // stickerImage adds the stickers.
        angle = 0;
        bImage = bm;
        _mainImage.setImageBitmap(bm);
        _mainImage.setRotation(0);
        _canvas.removeAllViews();
    }

    private void stickerImage(Drawable d) {
        // Each sticker tap adds a new view to _canvas; iv_sticker only points at the most recent
        // one.
        iv_sticker = new StickerImageView(getApplicationContext());
        iv_sticker.setImageDrawable(d);
        _canvas.addView(iv_sticker);
    }

    private void onCaptureImageResult(Intent data) {
        // Rebuilds the exact path used in takePhotoFromCamera from timeStamp, which is why
        // timeStamp is kept in the saved state.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + timeStamp + "image.jpg");
        System.out.println("Helllloooo >>>>>>>>>>> : " + file.getAbsolutePath());
        // Decodes at roughly screen size to keep memory use down.
        Bitmap thumbnail = decodeSampledBitmapFromFile(file.getAbsolutePath(), widthX, heightY);
        System.out.println("Bitmap : " + thumbnail);

        if (thumbnail != null) {
            showSelectedImage(thumbnail);
        }
    }


    /**
     * Reads only the image bounds first, then decodes again with inSampleSize. For a 3000x4000
     * file and a 1080x1920 screen, the height ratio round(2.08) gives 2. The width left, 1500, is
     * still above 1080, so the width ratio round(2.78) replaces it with 3. BitmapFactory rounds 3
     * down to the power of two 2, giving a 1500x2000 bitmap. An unreadable file reports -1 sizes,
     * keeps a sample size of 1 and decodes to null.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path,
                                                     int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Calculate inSampleSize
        final int height = options.outHeight;
        final int width = options.outWidth;
        // RGB_565 uses two bytes per pixel and has no alpha, half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        int inSampleSize = 1;
        if (height > reqHeight) {
            inSampleSize = Math.round((float) height / (float) reqHeight);
        }
        int expectedWidth = width / inSampleSize;
        if (expectedWidth > reqWidth) {
            inSampleSize = Math.round((float) width / (float) reqWidth);
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    //Open User Gallery
    private void takePicturefromGallery() {
        // Closes the open menu, as in takePhotoFromCamera.
        AnimateImageButton();

        _isOpenGallery = true;
        boolean result = Utility.checkPermission(MainActivity.this);
        if (result) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);

            // ACTION_GET_CONTENT with an image type lets any installed picker answer. The result
            // comes back to onActivityResult with request code 0.
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == Utility.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            // A grant replays whichever source _isOpenGallery names. A denial, an empty result or
            // another request code does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if(_isOpenGallery==true)
                    takePicturefromGallery();
                else
                    takePhotoFromCamera();
            }
        }
    }

    /**
     * Shows one tile per asset path and reuses tiles through convertView. Each getView opens the
     * asset again to build the tile's drawable.
     */
    public class GridViewAdapter extends BaseAdapter {
        private Context context;
        ArrayList<String> gridRowItems;
        ImageItem item;

        public GridViewAdapter(Context context, ArrayList<String> gridRowItems) {
            this.context = context;
            this.gridRowItems = gridRowItems;
        }

        @Override
        public int getCount() {
            // Matches the length of listPath, because the adapter holds that same list instance.
            return gridRowItems.size();
        }

        @Override
        public Object getItem(int position) {
            return item;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            if (convertView == null) {
                imageView = new ImageView(context);
                // The tile size and padding are fixed pixel values and are not scaled by screen
                // size like the other views.
                imageView.setLayoutParams(new AbsListView.LayoutParams(150, 150));
                imageView.setPadding(15, 15, 15, 15);
            } else {
                imageView = (ImageView) convertView;
            }

            try {
                InputStream stream = getAssets().open(gridRowItems.get(position));
                Drawable d = Drawable.createFromStream(stream, null);
                // The stream is closed once the drawable has been decoded from it.
                stream.close();
                imageView.setImageDrawable(d);
            } catch (IOException e) {
                System.out.println("no image");
            }
            // Records the position and path of the tile this call built.
            item = new ImageItem();
            item.setTitle(position);
            item.setImage(gridRowItems.get(position));

            return imageView;
        }
    }
}
