/*
 * Shows a finished image or video given by file path and lets the user send it to a fixed app,
 * send it through the system share chooser, or delete it. onCreate reads the path and a delete
 * flag from the launching Intent, picks an image or video preview from the static
 * Constant.isfromimage flag, and sets a click listener on each button. Each share listener builds
 * an ACTION_SEND Intent that carries shareTitle as text and a FileProvider content URI for the
 * same file. The MIME type is chosen again from Constant.isfromimage when the button is clicked. A
 * banner ad is requested before the share views are bound.
 */
package photo.editor.makemeoldfacechanger.video.maker.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

import photo.editor.makemeoldfacechanger.video.maker.R;
import photo.editor.makemeoldfacechanger.video.maker.model.Constant;

public class Share_Activity extends AppCompatActivity {
    /**
     * Log tag for the messages that print each generated content URI before it is shared.
     */
    private static final String TAG = "ShareActivity";
    /**
     * The four share buttons, the toolbar back arrow and the delete button, all bound in onCreate;
     * imgDelete is shown only when the launching Intent asks for it.
     */
    ImageView arrow, moreshare, facebookshare, imgDelete, instagramshare, whatsappshare;
    VideoView sharevideo;
    ImageView shareimge;
    /**
     * Path taken from the "shareimagepath" extra. It is parsed as a Uri for the preview and
     * wrapped in a File for sharing and deletion, so each listener reads the same value.
     */
    String imagepath;
    /**
     * From the "isDelete" extra, defaulting to false when the extra is absent, so callers that do
     * not set it get no delete button.
     */
    boolean delete;
    /**
     * Text sent as EXTRA_TEXT with every share; built once in onCreate and reused by all four
     * share listeners.
     */
    String shareTitle;
    String shareMode;
    TextView txt_actionTitle;

    /**
     * Builds the screen in a fixed order: toolbar, banner ad, then the Intent extras, the preview
     * and the button listeners. The listeners rely on the fields filled in here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every view id looked up below; findViewById returns null for any
        // id it lacks.
        setContentView(R.layout.face_share);
        txt_actionTitle = findViewById(R.id.toolbarTitle);
        txt_actionTitle.setText("Share Your Face");
        txt_actionTitle.setTextSize(20);
        arrow = findViewById(R.id.btnBack);
        arrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Called outside the try block below, so an exception thrown while loading the ad is not
        // caught there.
        AdmobLoad();

        try {
            shareimge = findViewById(R.id.shareimge);
            sharevideo = findViewById(R.id.sharevideo);
            whatsappshare = findViewById(R.id.imgWhats);
            instagramshare = findViewById(R.id.imgInsta);
            facebookshare = findViewById(R.id.imgFb);
            moreshare = findViewById(R.id.imgShare);
            imgDelete = findViewById(R.id.imgDelete);
            // getStringExtra returns null when the extra is missing; the preview code below checks
            // for that case.
            imagepath = getIntent().getStringExtra("shareimagepath");
            delete = getIntent().getBooleanExtra("isDelete", false);
            shareMode = getIntent().getStringExtra("sharemode");

            // Built from the app name resource and this app's own package name, so the shared text
            // always refers to the installed app.
            shareTitle = getResources().getString(R.string.app_name) + " Create By Example Studio : https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();

            // Visibility is set in both branches, so the layout's own default for imgDelete does
            // not decide whether the button shows.
            if (delete) {
                imgDelete.setVisibility(View.VISIBLE);
            } else if (!delete) {
                imgDelete.setVisibility(View.GONE);
            }

            // With a null path neither preview view is changed from its layout state, but the
            // buttons below are still wired.
            if (imagepath != null) {
                // Static flag set outside this class. It is read here for the preview and again
                // inside every click listener, so a change made after onCreate alters the MIME
                // type that is sent but not the preview already shown.
                if (Constant.isfromimage) {

                    this.shareimge.setVisibility(View.VISIBLE);
                    this.sharevideo.setVisibility(View.GONE);
                    this.shareimge.setImageURI(Uri.parse(imagepath));
                } else {
                    this.shareimge.setVisibility(View.GONE);
                    this.sharevideo.setVisibility(View.VISIBLE);
                    // The video starts as soon as its URI is set; the completion listener below
                    // starts it again each time it ends.
                    this.sharevideo.setVideoURI(Uri.parse(imagepath));
                    this.sharevideo.start();

                    // loop the preview video
                    this.sharevideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            Share_Activity.this.sharevideo.start();
                        }
                    });
                }
            }

            // Targets a single app by fixing the Intent's package. If no activity in that package
            // accepts the Intent, startActivity throws ActivityNotFoundException, which is caught
            // to show a toast instead.
            whatsappshare.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                public void onClick(View view) {
                    if (Constant.isfromimage) {

                        Intent whatsappIntent = new Intent();
                        whatsappIntent.setAction(Intent.ACTION_SEND);
                        whatsappIntent.setPackage("com.whatsapp");
                        whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
                        // The authority must match a FileProvider declared in the app manifest.
                        // getUriForFile throws IllegalArgumentException for a file outside that
                        // provider's configured paths.
                        whatsappIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Share_Activity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(imagepath)));
                        whatsappIntent.setType("image/*");
                        whatsappIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        try {
                            startActivity(whatsappIntent);
                        } catch (ActivityNotFoundException ex) {
                            ex.printStackTrace();
                            Toast.makeText(Share_Activity.this, "Whatsapp doesn't installed", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Uri imageUri = FileProvider.getUriForFile(Share_Activity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(imagepath));
                        Log.e(TAG, "onCreate: " + imageUri);
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setPackage("com.whatsapp");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        shareIntent.setType("video/*");
                        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        try {
                            startActivity(shareIntent);
                        } catch (ActivityNotFoundException ex) {
                            ex.printStackTrace();
                            Toast.makeText(Share_Activity.this, "Whatsapp doesn't installed", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

            // Same pattern as the listener above, aimed at a different app package and showing its
            // own toast when that package cannot take the Intent.
            instagramshare.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                public void onClick(View view) {
                    if (Constant.isfromimage) {
                        Intent instagramIntent = new Intent();
                        instagramIntent.setAction(Intent.ACTION_SEND);
                        instagramIntent.setPackage("com.instagram.android");
                        instagramIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
                        instagramIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Share_Activity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(imagepath)));
                        instagramIntent.setType("image/*");
                        instagramIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        try {
                            startActivity(instagramIntent);
                        } catch (ActivityNotFoundException ex) {
                            ex.printStackTrace();
                            Toast.makeText(Share_Activity.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Uri imageUri = FileProvider.getUriForFile(Share_Activity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(imagepath));
                        Log.e(TAG, "onCreate: " + imageUri);
                        Intent instagramIntent = new Intent();
                        instagramIntent.setAction(Intent.ACTION_SEND);
                        instagramIntent.setPackage("com.instagram.android");
                        instagramIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
                        instagramIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        instagramIntent.setType("video/*");
                        instagramIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        try {
                            startActivity(instagramIntent);
                        } catch (ActivityNotFoundException ex) {
                            ex.printStackTrace();
                            Toast.makeText(Share_Activity.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

            // Same pattern again for a third package; the two branches differ only in MIME type
            // and logging.
            this.facebookshare.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                public void onClick(View view) {
                    if (Constant.isfromimage) {
                        Intent facebookIntent = new Intent();
                        facebookIntent.setAction(Intent.ACTION_SEND);
                        facebookIntent.setPackage("com.facebook.katana");
                        facebookIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
                        facebookIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Share_Activity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(imagepath)));
                        facebookIntent.setType("image/*");
                        facebookIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        try {
                            startActivity(facebookIntent);
                        } catch (ActivityNotFoundException ex) {
                            ex.printStackTrace();
                            Toast.makeText(Share_Activity.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Uri imageUri = FileProvider.getUriForFile(Share_Activity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(imagepath));
                        Log.e(TAG, "onCreate: " + imageUri);
                        Intent facebookIntent = new Intent();
                        facebookIntent.setAction(Intent.ACTION_SEND);
                        facebookIntent.setPackage("com.facebook.katana");
                        facebookIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
                        facebookIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        facebookIntent.setType("video/*");
                        facebookIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        try {
                            startActivity(facebookIntent);
                        } catch (ActivityNotFoundException ex) {
                            ex.printStackTrace();
                            Toast.makeText(Share_Activity.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

            // No setPackage call, so the system offers every app that accepts ACTION_SEND for the
            // MIME type. A failure here is only printed, with no toast.
            this.moreshare.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                public void onClick(View view) {
                    if (Constant.isfromimage) {
                        Intent moreIntent = new Intent();
                        moreIntent.setAction(Intent.ACTION_SEND);
                        moreIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
                        moreIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Share_Activity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(imagepath)));
                        moreIntent.setType("image/*");
                        moreIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        try {
                            startActivity(moreIntent);
                        } catch (ActivityNotFoundException ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // Video case of the chooser share; as in the other listeners, the file is
                        // sent through the FileProvider URI, not its raw path.
                        Uri imageUri = FileProvider.getUriForFile(Share_Activity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(imagepath));
                        Log.e(TAG, "onCreate: " + imageUri);
                        Intent moreIntent = new Intent();
                        moreIntent.setAction(Intent.ACTION_SEND);
                        moreIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
                        moreIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        moreIntent.setType("video/*");
                        moreIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        try {
                            startActivity(moreIntent);
                        } catch (ActivityNotFoundException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            // Asks for confirmation first; nothing is deleted unless the positive button is
            // pressed.
            this.imgDelete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AlertDialog.Builder deleteconfirm = new AlertDialog.Builder(Share_Activity.this);
                    deleteconfirm.setMessage("Are you sure you want delete this?");
                    deleteconfirm.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // The return value of delete() is not checked, so the navigation below
                            // happens whether or not the file was removed.
                            File file = new File(imagepath);
                            if (file.exists()) {
                                file.delete();
                            }
                            // Static reference to an existing Creation_Activity; it is finished,
                            // if set, before a new one is started.
                            if (Creation_Activity.creation_activity != null) {
                                Creation_Activity.creation_activity.finish();
                            }
                            // A new Creation_Activity is started after the delete, then this
                            // screen finishes.
                            Intent intent = new Intent(getApplicationContext(), Creation_Activity.class);
                            startActivity(intent);
                            // Finishing after startActivity removes this screen from the back
                            // stack, so Back does not return to the deleted file.
                            finish();
                            dialog.dismiss();
                        }
                    });

                    deleteconfirm.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling closes the dialog and leaves the file and this screen
                            // unchanged.
                            dialog.cancel();
                        }
                    });
                    deleteconfirm.show();
                }
            });
        } catch (Exception e) {
            e.toString();
        }
    }



    /**
     * Loads a banner into the banner_ad view with a default AdRequest. No ad listener is set, so
     * load results are not handled in this class.
     */
    private void AdmobLoad() {

        AdView mAdView = findViewById(R.id.banner_ad);
        AdRequest adRequest = new AdRequest.Builder().
                build();
        mAdView.loadAd(adRequest);

    }

    /**
     * Also reached from the toolbar back arrow, so the arrow and the system Back key close this
     * screen the same way.
     */
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
