package com.syneno.choliphotoframes.activities;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * The share screen after saving: the image viewer showing only the file from the "SAVE" extra.
 */
public class ShareActivity extends ImageViewerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ArrayList<String> list = new ArrayList<String>();
        list.add(getIntent().getStringExtra("SAVE"));
        getIntent().putStringArrayListExtra("LIST", list);
        super.onCreate(savedInstanceState);
    }
}
