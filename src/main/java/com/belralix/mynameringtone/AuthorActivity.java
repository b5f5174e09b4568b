/*
 * Shows a screen of tappable rows, each leading to one app's store listing. onCreate inflates the
 * layout, looks up ten LinearLayout rows by id and gives each a click listener that passes a fixed
 * package name to moStore. moStore builds a market URI and starts a view intent, retrying with an
 * https store address if that first launch throws.
 */
package com.belralix.mynameringtone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

public class AuthorActivity extends AppCompatActivity {

    /**
     * Assigned only in onCreate; each id must exist in activity_author, or findViewById returns
     * null and the later setOnClickListener call throws NullPointerException.
     */
    private LinearLayout btBomb,btJackal,btTank,btMemory,btRush,btIQ,btBrain,btStudy,btKidsEnglish,btKidsNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, since those lookups search the view tree
        // this line inflates.
        setContentView(R.layout.activity_author);

        btIQ = findViewById(R.id.btIQ);
        btBrain = findViewById(R.id.btBrain);
        // The field name is shorter than its layout id, btStudyWithKids.
        btStudy = findViewById(R.id.btStudyWithKids);
        btKidsEnglish = findViewById(R.id.btKidsEnglish);
        btKidsNumber = findViewById(R.id.btKidsNumber);

        btBomb = findViewById(R.id.btBomb);
        btJackal = findViewById(R.id.btJackal);
        btTank = findViewById(R.id.btTank);
        btMemory = findViewById(R.id.btMemory);
        btRush = findViewById(R.id.btRush);

        // Each listener only forwards a hard-coded package name, so adding a row takes a field, a
        // lookup and a listener.
        btRush.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                moStore("com.sampledev.rushattack");
            }
        });

        btBomb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                moStore("com.samplestudio.datbom");
            }
        });

        btTank.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                moStore("com.sampledev.tank");
            }
        });

        btJackal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                moStore("com.samplestudio.carrescue");
            }
        });

        btMemory.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                moStore("com.sampledev.memorygames");
            }
        });

        btBrain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                moStore("com.samplestudio.braingames");
            }
        });
        btStudy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                moStore("com.samplestudio.studywithkids");
            }
        });
        btKidsNumber.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                moStore("com.samplestudio.kidsnumbers");
            }
        });
        btKidsEnglish.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                moStore("com.samplestudio.kidslearningenglish");
            }
        });
        btIQ.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                moStore("com.samplestudio.iq");
            }
        });
    }
    // Opens the store page of the given app, falling back to the web store if no market app handles it
    private void moStore(String packageName){
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName)));
        } catch (Exception anfe) {
            // If no app handles this address either, the exception escapes the click handler.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+packageName)));
        }
    }
}
