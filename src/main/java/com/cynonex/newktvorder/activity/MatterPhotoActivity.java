/*
 * Shows a swipeable pager of photos given as URLs, under a title bar whose left button closes the
 * screen. onCreate reads the "Photo" list and the "Name" title from the intent extras, keeps the
 * list in a static field, and puts a PhotoFragmentViewPagerFragment into the content frame. When
 * its view is created, that fragment reads the static list and hands it, together with a
 * PhotoLoader, to an endless pager and its indicator. onDestroy clears and nulls the list, so the
 * list is shared only through that field for as long as the activity exists.
 */
package com.cynonex.newktvorder.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonex.EvFramework.EvUIKit.view.EvButton;
import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.widge.photo.EndlessCircleIndicator;
import com.cynonex.newktvorder.widge.photo.EndlessViewPager;
import com.cynonex.newktvorder.widge.photo.listener.OnPhotoItemClick;
import com.cynonex.newktvorder.widge.photo.listener.OnPhotoLoader;
import com.androidquery.AQuery;

import java.util.ArrayList;

public class MatterPhotoActivity extends BaseFragmentActivity {

    /**
     * Reads the outer class's static photos list, so a non-null list must already be set before
     * its view is created.
     */
    public static class PhotoFragmentViewPagerFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_photo_viewpager, null);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            EndlessViewPager fixedViewPager = (EndlessViewPager) view
                    .findViewById(R.id.ui_photo_fixed_viewpager);
            EndlessCircleIndicator fixedIndicator = (EndlessCircleIndicator) view
                    .findViewById(R.id.fixed_indicator);

            // Item clicks are accepted but ignored, so tapping a photo does nothing.
            fixedViewPager.setData(getActivity().getSupportFragmentManager(), photos,
                    new PhotoLoader(), new OnPhotoItemClick() {

                        @Override
                        public void onItemClick(String object, int position) {
                        }
                    });
            // The indicator is sized to the list and bound to the pager, but INVISIBLE hides it
            // while it still keeps its space in the layout.
            fixedIndicator.setCount(photos.size());
            fixedIndicator.setViewPager(fixedViewPager);
            fixedIndicator.setVisibility(View.INVISIBLE);
        }
    }



    public static class PhotoLoader implements OnPhotoLoader {

        @Override
        public void loadImage(ImageView photoIV, String url) {
            // The AQuery is rooted at the given view, so the id lookup finds ui_photo_iv inside
            // it; the arguments turn on memory and file caching, ask for no target width (0), and
            // set the fallback image shown on failure.
            AQuery aq = new AQuery(photoIV);
            aq.id(R.id.ui_photo_iv).image(url, true, true, 0, R.drawable.ic_image_loadfail);
        }
    }

    private EvButton btnLeft;

    private EvButton btnRight;

    private TextView tvTittle;

    private View vHeadRoot;

    private static ArrayList<String> photos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matterphoto);

        Bundle bundle = this.getIntent().getExtras();
        // The "Photo" extra is expected to be an ArrayList of URL strings; any other type fails at
        // this cast.
        photos = (ArrayList<String>) bundle.getSerializable("Photo");
        String name = bundle.getString("Name");

        vHeadRoot = findViewById(R.id.nav_rlyt_root);
        btnLeft = (EvButton) vHeadRoot.findViewById(R.id.nav_btn_left);
        btnRight = (EvButton) vHeadRoot.findViewById(R.id.nav_btn_right);
        tvTittle = (TextView) vHeadRoot.findViewById(R.id.nav_tv_tittle);

        tvTittle.setText(name);
        // The text is cleared so the left button shows only its back drawable.
        btnLeft.setText("");
        btnLeft.setBackgroundResource(R.drawable.nav_left_back);
        btnRight.setVisibility(View.GONE);

        btnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MatterPhotoActivity.this.finish();

            }
        });

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new PhotoFragmentViewPagerFragment()).commit();
    }

    @Override
    protected void onDestroy() {
        // The shared list is emptied and then dropped, so the static field keeps nothing after
        // this screen closes.
        photos.clear();
        photos = null;
        super.onDestroy();
    }
}
