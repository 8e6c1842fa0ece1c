package com.eldazo.scanner.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.clicks.ClickActions;
import app.guide.GuidePagerAdapter;
import app.listeners.ActivityClickListener;

import com.eldazo.exocobio.overseadist.R;

// 앱 가이드
public class AppGuideActivity extends Activity {

    /**
     * Reference to this activity for code that needs it by name; it is set when the object is
     * constructed.
     */
    public AppGuideActivity activity = this;
    public ViewPager pager;
    
    public static final int initialPage = 0;
    
    public int[] stepTitles = {R.string.dmf_guide_step1 , R.string.dmf_guide_step2 , R.string.dmf_guide_step3};
    public int[] stepTexts = {R.string.dmf_guide_text1 , R.string.dmf_guide_text2 , R.string.dmf_guide_text3};
    
    /**
     * One guide image a step, passed to the adapter along with stepTitles and stepTexts.
     */
    public int[] stepImages = {R.drawable.guide_step1 , R.drawable.guide_step2 , R.drawable.guide_step3};
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_guide_main);


        pager = findViewById(R.id.app_view_pager);

        PagerAdapter adapter = new GuidePagerAdapter(this.getLayoutInflater(), stepTitles, stepImages, stepTexts);

        // 닫기 버튼
        findViewById(R.id.img_guide_close).setOnClickListener(new ActivityClickListener(1,this));

        // 카메라 스캔 ui 로 이동 버튼
        final Button scanButton = findViewById(R.id.btnScanCamera);

        ImageView navImage = findViewById(R.id.img_app_guide_nav);

        final ImageButton skipButton = findViewById(R.id.guide_skip);

        // Both buttons share the one ClickActions instance, so scan and skip run the same click
        // handling.
        scanButton.setOnClickListener(skipClickListener);
        skipButton.setOnClickListener(skipClickListener);
        
        pager.setAdapter(adapter);

        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int page) {

                // The page index is zero-based; position is the one-based page number compared
                // with stepImages.length.
                int position = page + 1;

                // The scan button is visible only when position equals stepImages.length and is
                // hidden on every other page.
                if (position == stepImages.length) {
                    scanButton.setVisibility(View.VISIBLE);
                } else {
                    scanButton.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

        };

        // 페이지 변경 리스너 등록
        pager.addOnPageChangeListener(pageChangeListener);

        // 어댑터 데이터 변경 알림
        // Runs after setAdapter, so the pager is already attached when the change is announced.
        adapter.notifyDataSetChanged();
    }

    /**
     * A field initializer, so it is already set when onCreate attaches it to both buttons.
     */
    public ClickActions skipClickListener = new ClickActions(this,1);

}
