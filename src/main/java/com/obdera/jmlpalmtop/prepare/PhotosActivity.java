/*
 * A photo picker screen built on BaseGalleryActivity. It reads the "photoNum" intent extra, binds
 * the album, count and send text views, and overrides the base-class hooks. One hook returns an
 * a_2 built from chained values, one of which depends on photoNum. The selected photos go back to
 * the caller through setResult, after which the activity finishes: one entry with code 2000, or a
 * list with code 1000. In both cases the data sits under the same "PhotoEntry" key.
 */
package com.obdera.jmlpalmtop.prepare;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.tornevan.android.lib.BaseGalleryActivity;
import com.tornevan.android.lib.a_2;
import com.tornevan.android.lib.d.b_2;

import java.io.Serializable;
import java.util.List;

public class PhotosActivity extends BaseGalleryActivity implements View.OnClickListener {

    private TextView albumButton, selectedCountText, sendButton;
    /**
     * Taken from the "photoNum" extra; it is 0 when the extra is missing.
     */
    private int photoCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);
        setTitle("Photos");

        Intent intent = getIntent();
        photoCount = intent.getIntExtra("photoNum", 0);
        initViews();

        // initViews has to run first, because a(int) dereferences selectedCountText and would fail
        // on a null field.
        b(R.id.gallery_root);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        albumButton = (TextView) findViewById(R.id.album);
        selectedCountText = (TextView) findViewById(R.id.selected_count);
        sendButton = (TextView) findViewById(R.id.send_photos);
        albumButton.setOnClickListener(this);
        selectedCountText.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the album and send ids are handled; a click on the selected-count view reaches the
        // default branch and does nothing.
        switch (v.getId()) {
            case R.id.album:
                g();
                break;

            case R.id.send_photos:
                h();
                break;

            default:
                break;
        }
    }

    @Override
    public a_2 e() {
        // The value passed to f is 6 minus the photoNum extra: photoNum 2 gives 4, and a missing
        // extra gives 6.
        return new a_2.a_3()
                .a(true)
                .b(true)
                .c(true)
                .a(4)
                .b(120)
                .c(0xff3f51b5)
                .d(-2)
                .e(0xffffffff)
                .f(6 - photoCount)
                .b(null)
                .a(null)
                .a();
    }

    @Override
    public List<b_2> f() {
        return null;
    }

    @Override
    public void b(b_2 photoEntry) {

    }

    @Override
    public void a(int selectedCount) {
        // INVISIBLE rather than GONE keeps the count view's space in the layout, so nothing shifts
        // when the count drops to zero.
        selectedCountText.setVisibility(selectedCount > 0 ? View.VISIBLE : View.INVISIBLE);
        selectedCountText.setText(String.valueOf(selectedCount));
    }

    @Override
    public void a(b_2 photoEntry) {
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PhotoEntry", photoEntry);
        resultIntent.putExtras(bundle);
        // Code 2000 marks a single entry. The list path below uses the same "PhotoEntry" key with
        // code 1000, so the receiver must check the result code to know which type to read.
        setResult(2000, resultIntent);
        finish();
    }

    @Override
    public void a(List<b_2> photoEntries) {
        Intent it = new Intent();
        Bundle bundle = new Bundle();
        // The cast needs the list instance itself to be Serializable, such as an ArrayList;
        // otherwise it throws ClassCastException.
        bundle.putSerializable("PhotoEntry", (Serializable) photoEntries);
        it.putExtras(bundle);
        setResult(1000, it);
        finish();
    }

    @Override
    public void a(String photoEntry) {

    }
}
