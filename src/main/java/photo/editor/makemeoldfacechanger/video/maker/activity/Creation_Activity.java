/*
 * Hosts the saved-creations list: onCreate publishes the instance in a static field, starts
 * loading an interstitial ad and puts Fragment_Image into creation_container; onDestroy clears the
 * static field.
 */
package photo.editor.makemeoldfacechanger.video.maker.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import photo.editor.makemeoldfacechanger.video.maker.R;
import photo.editor.makemeoldfacechanger.video.maker.fragment.Fragment_Image;

/**
 * "My creations": lists the saved images through Fragment_Image.
 */
public class Creation_Activity extends AppCompatActivity {

    /**
     * Static handle to the open screen; null before the first onCreate and after that instance's
     * onDestroy.
     */
    public static Creation_Activity creation_activity;
    /**
     * Each onCreate replaces this shared ad with a new one and starts a load, which completes
     * asynchronously.
     */
    public static InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);
        creation_activity = this;

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.Google_Interstitial_Ad_ID));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.creation_container, new Fragment_Image()).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer instance, created before this one is destroyed, from
        // being cleared.
        if (creation_activity == this) {
            creation_activity = null;
        }
    }
}
