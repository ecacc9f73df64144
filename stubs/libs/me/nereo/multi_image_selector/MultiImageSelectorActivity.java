// Stand-in for me.nereo.multi_image_selector's MultiImageSelectorActivity: opens the system image
// picker (ACTION_GET_CONTENT, several images in MODE_MULTI) and returns RESULT_OK with the chosen
// images' file paths after the ones chosen before (EXTRA_DEFAULT_SELECTED_LIST), at most
// EXTRA_SELECT_COUNT, in EXTRA_RESULT; RESULT_CANCELED when nothing was chosen.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ipaulpro.afilechooser.utils.FileUtils;

import java.util.ArrayList;

/**
 * Hands picking to the system picker and never reads EXTRA_SHOW_CAMERA, so no camera entry
 * appears, unlike the library's own image grid.
 */
public class MultiImageSelectorActivity extends Activity {
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI) == MODE_MULTI);
        try {
            startActivityForResult(Intent.createChooser(pick, null), REQUEST_PICK);
        } catch (android.content.ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) return;
        ArrayList<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            else if (data.getData() != null) uris.add(data.getData());
        }
        if (uris.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int max = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
        ArrayList<String> result = new ArrayList<>();
        ArrayList<String> before = getIntent().getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (before != null) for (String p : before) if (p != null && !result.contains(p)) result.add(p);
        for (Uri u : uris) {
            // Extra picks are dropped silently (max 9, 2 kept from before, 10 picked: 7 added),
            // whereas the library blocks picking past the limit.
            if (result.size() >= max) break;
            String path = FileUtils.getPath(this, u);
            if (path != null && !result.contains(path)) result.add(path);
        }
        Intent out = new Intent();
        out.putStringArrayListExtra(EXTRA_RESULT, result);
        setResult(RESULT_OK, out);
        finish();
    }
}
