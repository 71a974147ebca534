package com.example.black.colormanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Native graphics give Bitmap real pixel storage, so setPixel, PNG compress and decode, and
 * getPixel keep the exact colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SecondActivityTest {

    /** Plays the device's media provider: every picked picture is the file at path, or has no path column when path is null. */
    public static class Media extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself, so a test sets the path
         * before tapping.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // With a null path the only column is _ID, so the column the activity asks for is
            // absent from the cursor.
            MatrixCursor cursor = new MatrixCursor(new String[]{path == null ? MediaStore.MediaColumns._ID : projection[0]});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private SecondActivity activity;

    @Before
    public void start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.example.black.colormanager");
        // setup() runs create, start and resume, so the views exist and respond to clicks.
        activity = Robolectric.buildActivity(SecondActivity.class, launch).setup().get();
    }

    /** Taps Choose image and answers the gallery with a 12x8 picture whose pixels all differ. */
    private Intent choose(int resultCode) throws Exception {
        // Red 20*i and green 30*j stay below 256 and differ for every (i, j), so reading the wrong
        // pixel gives a different colour.
        Bitmap picture = Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 12; i++)
            for (int j = 0; j < 8; j++)
                picture.setPixel(i, j, Color.rgb(20 * i, 30 * j, 200));
        File file = new File(activity.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoded file has the same pixels as this bitmap.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Media.path = file.getPath();
        return pick(resultCode);
    }

    /** Taps Choose image and answers the gallery with the media provider's picture. */
    private Intent pick(int resultCode) {
        // Registered under authority "media", the same authority as the result URI below, so the
        // activity's query reaches Media.
        Robolectric.setupContentProvider(Media.class, "media");
        view(R.id.image_chose).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // Delivers the result to the activity as the answer to the intent it started.
        shadowOf(activity).receiveResult(pick, resultCode, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        return pick;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The colour text, background and crosshair give pixel (px, py) of the shown bitmap. */
    private void assertShows(int px, int py) {
        int color = ((BitmapDrawable) ((ImageView) view(R.id.image_view)).getDrawable()).getBitmap().getPixel(px, py);
        assertEquals(Color.alpha(color) + "  " + Color.red(color) + "  " + Color.green(color) + "  " + Color.blue(color), text(R.id.textview));
        assertEquals(color, ((ColorDrawable) view(R.id.textview).getBackground()).getColor());
        // The horizontal line x_lay sits at row py and the vertical line y_lay at column px.
        assertEquals(py, ((RelativeLayout.LayoutParams) view(R.id.x_lay).getLayoutParams()).topMargin);
        assertEquals(px, ((RelativeLayout.LayoutParams) view(R.id.y_lay).getLayoutParams()).leftMargin);
    }

    private void touch(int action) {
        long now = SystemClock.uptimeMillis();
        // A single touch at (1, 1) inside the button, with its down time equal to its event time.
        view(R.id.down).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    @Test
    public void launcherOpensScreenAtZero() {
        assertEquals("0", text(R.id.x));
        assertEquals("0", text(R.id.y));
        assertEquals(View.GONE, view(R.id.image_view).getVisibility());
    }

    @Test
    public void choosingPictureShowsItHalfSizeAndReadsItsCentre() throws Exception {
        // A cancelled pick must leave the screen as launched: image hidden, x still 0 and no
        // background colour.
        Intent pick = choose(Activity.RESULT_CANCELED);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        assertEquals(View.GONE, view(R.id.image_view).getVisibility());
        assertEquals("0", text(R.id.x));
        assertNull(view(R.id.textview).getBackground());

        choose(Activity.RESULT_OK);
        assertEquals(View.VISIBLE, view(R.id.image_view).getVisibility());
        // The 12x8 picture is shown as 6x4 and the labels start at its centre, 6 and 4, which is
        // bitmap pixel (6/2, 4/2) = (3, 2).
        assertEquals(6, ((ImageView) view(R.id.image_view)).getDrawable().getIntrinsicWidth());
        assertEquals(4, ((ImageView) view(R.id.image_view)).getDrawable().getIntrinsicHeight());
        assertEquals("6", text(R.id.x));
        assertEquals("4", text(R.id.y));
        assertShows(3, 2);

        // a picture without a file path changes nothing
        Media.path = null;
        pick(Activity.RESULT_OK);
        assertEquals("6", text(R.id.x));
        assertShows(3, 2);
    }

    @Test
    public void arrowsMoveThePixel() throws Exception {
        choose(Activity.RESULT_OK);
        view(R.id.up).performClick();
        view(R.id.up).performClick();
        assertEquals("8", text(R.id.x));
        // Each up click adds 1 to x: 6 + 2 = 8, and 8/2 gives column 4.
        assertShows(4, 2);
        // y=8 is row 4 of a 4-row bitmap: the last row is read
        for (int i = 0; i < 4; i++)
            view(R.id.left).performClick();
        assertShows(4, 3);
        view(R.id.right).performClick();
        // Right takes 1 off y: 8 - 1 = 7, still row 3 because 7/2 is 3.
        assertEquals("7", text(R.id.y));
        for (int i = 0; i < 9; i++)
            view(R.id.down).performClick();
        // Nine down clicks from 8 would give -1, but x stops at 0.
        assertEquals("0", text(R.id.x));
        assertShows(0, 3);
    }

    @Test
    public void holdingAnArrowRepeatsUntilReleased() throws Exception {
        choose(Activity.RESULT_OK);
        touch(MotionEvent.ACTION_DOWN);
        // The paused main looper runs what falls due within this time, so the long press fires and
        // its repeat runnable has 20 ms more to run.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 20, TimeUnit.MILLISECONDS);
        String held = text(R.id.x);
        // x started at 6, so a value from 1 to 4 means at least two repeats ran and x has not
        // reached 0.
        assertTrue(held, Integer.parseInt(held) > 0 && Integer.parseInt(held) <= 4);
        assertShows(Integer.parseInt(held) / 2, 2);
        touch(MotionEvent.ACTION_UP);
        // Once released, isPressed is false, so the repeat runnable stops posting itself, and the
        // long press having returned true keeps the release from also clicking.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(held, text(R.id.x));
    }
}
