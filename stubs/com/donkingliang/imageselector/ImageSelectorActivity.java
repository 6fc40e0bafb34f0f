// Small stand-in for the ImageSelector library's picker screen, written from this app's calls.
// Lists the image files in the folder named by the system property standin.image.dir, else in the app's
// external Pictures folder; a tap returns that file's path under "select_result" (and "is_camera_image"
// false). Back returns RESULT_CANCELED with no data, as when nothing is chosen.
package com.donkingliang.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.donkingliang.imageselector.utils.ImageSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ImageSelectorActivity extends Activity {
    private final List<File> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择图片");
        String dirName = System.getProperty("standin.image.dir");
        File dir = dirName != null ? new File(dirName) : getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = dir == null ? null : dir.listFiles();
        List<String> names = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                String n = f.getName().toLowerCase(Locale.US);
                if (f.isFile() && n.matches(".*\\.(jpg|jpeg|png|webp|gif|bmp)")) {
                    images.add(f);
                    names.add(f.getName());
                }
            }
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView empty = new TextView(this);
        empty.setText("没有可选的图片");
        empty.setPadding(32, 32, 32, 32);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setEmptyView(empty);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> picked = new ArrayList<>();
                picked.add(images.get(position).getAbsolutePath());
                Intent data = new Intent();
                data.putStringArrayListExtra(ImageSelector.SELECT_RESULT, picked);
                data.putExtra(ImageSelector.IS_CAMERA_IMAGE, false);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(empty);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }
}
