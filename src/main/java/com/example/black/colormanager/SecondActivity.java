/*
 * Lets the user pick a gallery picture, then reads the colour of one pixel of it and shows that
 * pixel's ARGB values both as text and as the background of a text view. The pixel position is
 * kept as integer text in the x and y views. The four arrow buttons change those values by one,
 * either per tap or repeatedly while held. Each change, like a fresh pick, calls happend to sample
 * the pixel again and move the crosshair. happend reads back the bitmap set on the image view, so
 * it needs onActivityResult to have placed one there first.
 */
package com.example.black.colormanager;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SecondActivity extends Activity {
    private TextView textView;
    private ImageView imageView;
    private Button choseImage;
    /**
     * Request code that matches the gallery pick to its result in onActivityResult.
     */
    private static final int RESULT_LOAD_IMAGE = 10;
    /**
     * Hold the current coordinates as decimal text; every handler parses them back to int, so they
     * must always contain a plain integer.
     */
    private TextView x, y;
    /**
     * Thin views drawn as crosshair lines; happend sizes and positions them.
     */
    private View x_lay, y_lay;
    private LongClickButton up, down, left, right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        initial();
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Up raises x by one with no upper limit here; happend clamps the value to the
                // bitmap only when sampling.
                int result = Integer.parseInt(x.getText().toString()) + 1;
                x.setText("" + result);
                happend();
            }
        });

        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Down lowers x but never below 0, so a value of 0 stays 0 instead of becoming -1.
                int temp = Integer.parseInt(x.getText().toString()) - 1 < 0 ? 0 : Integer.parseInt(x.getText().toString()) - 1;
                x.setText("" + temp);
                happend();
            }
        });

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Left and right apply the same step and zero floor to y.
                int result = Integer.parseInt(y.getText().toString()) + 1;
                y.setText("" + result);
                happend();

            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                int temp = Integer.parseInt(y.getText().toString()) - 1 < 0 ? 0 : Integer.parseInt(y.getText().toString()) - 1;
                y.setText("" + temp);
                happend();
            }
        });

        // While a button is held, these listeners repeat the same step as a tap; the 5 is handed
        // to LongClickButton unchanged.
        up.setLongClickRepeatListener(new LongClickButton.LongClickRepeatListener() {
            @Override
            public void repeatAction() {
                int result = Integer.parseInt(x.getText().toString()) + 1;
                x.setText("" + result);
                happend();
            }
        }, 5);

        down.setLongClickRepeatListener(new LongClickButton.LongClickRepeatListener() {
            @Override
            public void repeatAction() {
                int temp = Integer.parseInt(x.getText().toString()) - 1 < 0 ? 0 : Integer.parseInt(x.getText().toString()) - 1;
                x.setText("" + temp);
                happend();
            }
        }, 5);

        left.setLongClickRepeatListener(new LongClickButton.LongClickRepeatListener() {
            @Override
            public void repeatAction() {
                int result = Integer.parseInt(y.getText().toString()) + 1;
                y.setText("" + result);
                happend();
            }
        }, 5);

        right.setLongClickRepeatListener(new LongClickButton.LongClickRepeatListener() {
            @Override
            public void repeatAction() {
                int temp = Integer.parseInt(y.getText().toString()) - 1 < 0 ? 0 : Integer.parseInt(y.getText().toString()) - 1;
                y.setText("" + temp);
                happend();
            }
        }, 5);

        choseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The chosen image comes back as a content Uri through onActivityResult, tagged
                // with RESULT_LOAD_IMAGE.
                Intent i = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(i, RESULT_LOAD_IMAGE);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled pick or a missing result intent leave the screen
        // unchanged.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            // Only the file-path column is requested, because the bitmap is decoded from that path
            // on disk.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            if (cursor == null) {
                return;
            }
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // A provider without the path column, or with no row, gives no path.
            String picturePath = columnIndex < 0 || cursor.isAfterLast() ? null : cursor.getString(columnIndex);
            cursor.close();

            Bitmap map = BitmapFactory.decodeFile(picturePath);
            // A picture without a readable file changes nothing, as a cancelled pick does.
            if (map == null) {
                return;
            }
            // When this size test passes, the picture is shown at half size in each direction, for
            // example 800x600 shown as 400x300. happend repeats the same test to halve the
            // coordinates.
            if (map.getWidth() >= new DisplayMetrics().widthPixels / 2 && map.getHeight() >= new DisplayMetrics().heightPixels / 2) {
                Bitmap scaledMap = Bitmap.createScaledBitmap(map, map.getWidth() / 2, map.getHeight() / 2, true);
                imageView.setImageBitmap(scaledMap);
                Log.d("PPP", "onActivityResult: shide");
            } else
                imageView.setImageBitmap(map);
            imageView.setVisibility(View.VISIBLE);
            // coordinates start at the centre of the original image
            x.setText("" + map.getWidth() / 2);
            y.setText("" + map.getHeight() / 2);
            // Samples right away so the colour and crosshair match the new picture.
            happend();
        }
    }

    /**
     * Binds every view field; it runs before any listener is attached, since the listeners use
     * these fields.
     */
    private void initial() {
        textView = findViewById(R.id.textview);
        imageView = findViewById(R.id.image_view);
        choseImage = findViewById(R.id.image_chose);
        x = findViewById(R.id.x);
        y = findViewById(R.id.y);
        x_lay = findViewById(R.id.x_lay);
        y_lay = findViewById(R.id.y_lay);
        up = findViewById(R.id.up);
        down = findViewById(R.id.down);
        left = findViewById(R.id.left);
        right = findViewById(R.id.right);

    }


    // Reads the pixel at the current coordinates, shows its ARGB values and moves the crosshair lines there
    public void happend() {
        // Needs the image view to hold a BitmapDrawable; this is the bitmap as displayed, already
        // halved if it was scaled.
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        int x = Integer.parseInt(String.valueOf(this.x.getText())), y = Integer.parseInt(String.valueOf(this.y.getText()));
        int imageWidthAfterWrapContent = bitmap.getWidth(), imageHeightAfterWrapContent = bitmap.getHeight();
        // Negative coordinates are pulled up to 0 before any scaling.
        x = (x < 0 ? 0 : x);
        y = (y < 0 ? 0 : y);
        // Maps coordinates from the original image onto the displayed bitmap: for example, 400,300
        // becomes 200,150.
        if (bitmap.getWidth() >= new DisplayMetrics().widthPixels / 2 && bitmap.getHeight() >= new DisplayMetrics().heightPixels / 2) {
            x /= 2;
            y /= 2;
        }
        // Clamps to the last column and row, so getPixel stays in range; with width 400, an x of
        // 450 becomes 399.
        if (x >= bitmap.getWidth()) {
            x = bitmap.getWidth() - 1;
        }
        if (y >= bitmap.getHeight()) {
            y = bitmap.getHeight() - 1;
        }
        int color = bitmap.getPixel(x, y);

        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int blue = Color.blue(color);
        int green = Color.green(color);
        // Text lists alpha, red, green and blue, separated by two spaces; opaque pure red shows
        // "255  255  0  0".
        textView.setText(alpha + "  " + red + "  " + green + "  " + blue);
        textView.setBackgroundColor(Color.argb(alpha, red, green, blue));
        // The horizontal line spans the displayed bitmap's width at 2 px tall; the vertical line
        // is 2 px wide and spans its height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidthAfterWrapContent, 2);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(2, imageHeightAfterWrapContent);
        // Margins use the halved and clamped coordinates, so the lines cross at the sampled pixel
        // of the displayed bitmap.
        params.setMargins(0, y, 0, 0);
        x_lay.setLayoutParams(params);
        params1.setMargins(x, 0, 0, 0);
        y_lay.setLayoutParams(params1);
    }
}
