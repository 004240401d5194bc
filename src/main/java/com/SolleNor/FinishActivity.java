package com.SolleNor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.SolleNor.Help_F.appHelpers.LogoPremium;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows the editor's finishBitmap, saves it as a PNG in the public Pictures folder and says where.
 */
public class FinishActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);
        Bitmap picture = LogoPremium.finishBitmap;
        // The editor leaves finishBitmap as it was when its canvas had no size, so it may be null.
        if (picture == null) return;
        ((ImageView) findViewById(R.id.finishImage)).setImageBitmap(picture);

        String message;
        try {
            File file = save(picture);
            message = getString(R.string.finish_saved, file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            message = getString(R.string.finish_not_saved);
        }
        ((TextView) findViewById(R.id.finishPath)).setText(message);
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Writes the picture to a new file, named by the time and numbered on when that name is taken.
     */
    private File save(Bitmap picture) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        String name = "photo_" + System.currentTimeMillis();
        File file = new File(dir, name + ".png");
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, name + "_" + i + ".png");
        }
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Override
    public void onBackPressed() {
        LogoPremium.backFromFinish = true;
        super.onBackPressed();
    }
}
