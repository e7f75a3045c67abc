/*
 * Shows a fixed two-part about screen: onCreate inflates the layout, then populateViews fills the
 * two text views with built-in paragraphs and styles the app bar, status bar and title as a black
 * header with white text.
 */
package com.alnovel.android.smoothcam.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;

public class BPIPLActivity extends BaseActivity {
    /**
     * First text block. It is looked up and filled in populateViews, so it is null until onCreate
     * has run.
     */
    TextView part1View;
    TextView part2View;
    /**
     * Each paragraph starts with four tabs as a first-line indent and ends with a newline, so the
     * text view shows separate, indented paragraphs.
     */
    private String getIntroText() {
        return "\t\t\t\tNorthwind Imaging Co. has established itself as a pioneer in the field of electronic and photographic " +
                "accessories over a period of two decades. Our company is dedicated to the marketing of imaging products and camera accessories to " +
                "customers from many fields and all levels of expertise. NWIC became a Brand Licensee of Lumora in 2018 for an entire range of " +
                "LUMORA Camera Accessories that cater to the professional photography segment, media professional, the broadcasting industry, and " +
                "the amateur photographer. Our portfolio includes an intensive range of LUMORA Camera Accessories including tripods, monopods, lighting" +
                " equipment, gimbals and many more.\n"+"\t\t\t\t"+
                "NWIC is a proud Brand Licensee of LUMORA, selling imaging and camera accessories and solutions in India, Sri Lanka, and Nepal. We" +
                " market Lumora imaging products and cameras accessories through direct selling and through various exhibitions and trade shows " +
                "across the subcontinent.\n";
    }
    /**
     * Uses the same four-tab indent. The non-breaking spaces keep each label on the same line as
     * the name or handle that follows it.
     */
    private String getKodakText() {
        return "\t\t\t\tLumora is a technology company focused on imaging. We provide – directly and through partnerships with other innovative" +
                " companies – hardware, software, consumables and services to customers in graphic arts, commercial print, publishing, packaging," +
                " entertainment and commercial films, and consumer products markets. With our world-class R&D capabilities, innovative solutions" +
                " portfolio and highly trusted brand, Lumora is helping customers around the globe to sustainably  grow their own businesses and " +
                "enjoy their lives. For additional information on Lumora, visit us at\u00a0lumora.example, follow us on Twitter\u00a0@Lumora, or like us on " +
                "Facebook at\u00a0Lumora.";
    }

    /**
     * Must run after setContentView, because every view here comes from findViewById, and a
     * missing view would make the first setText call fail.
     */
    public void populateViews(){
        part1View =  findViewById(R.id.ua2_part1);
        part1View.setText(getIntroText());
        part2View =  findViewById(R.id.ua2_part2);
        part2View.setText(getKodakText());
        ViewGroup appBar = findViewById(R.id.appbar);
        appBar.setBackgroundColor(Color.BLACK);
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar colour.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        TextView tv_title=findViewById(R.id.tv_title);
        // The title is white so it shows on the black app bar set above.
        tv_title.setText("About NWIC");
        tv_title.setTextColor(Color.WHITE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_ua2);
        populateViews();
    }


}
