/*
 * Shows one tweet in full: avatar, author name, handle, text, relative date and its first media
 * item. The tweet comes either from a serializable "tweet" extra or from the static field set
 * through setTweet before launch; the extra replaces the field when present, and if both are
 * missing the screen shows a toast and closes. ConfigureTweet fills the views and picks the media
 * layout from the first media item's type. For types other than photo and video it starts an
 * AsyncOperation with this activity as callback. CallHandler packs each result into a Bundle and
 * posts it to a Handler, which parses the JSON and calls the success or error method.
 */
package io.gremio.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import data.TweetResultData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;

import utils.AsyncOperation;
import utils.UTILS;

public class TwitterFeedCardExpandedActivity extends MainActivity implements AsyncOperation.IAsyncOpCallback {
    private static final int OP_GET_HTML_CODE_VIDEO = 0;
    private static final int OP_GET_HTML_CODE_IMG = 1;
    private static final int OP_SAVE_TRACKING = 2;
    /**
     * Static, so one value is shared by every instance and stays set after this screen finishes
     * until setTweet or an incoming extra replaces it.
     */
    private static TweetResultData tweet;
    RelativeLayout btnCloseTweetCard;
    RelativeLayout bgTweetCard;
    ImageView imgPortraitTwitterUserCard;
    TextView txtUserCard;
    TextView txtTagCard;
    TextView txtMoreCard;
    TextView txtMsgCard;
    TextView txtDateCard;
    ImageView imgContentCard;
    WebView webViewCard;
    public static TweetResultData getTweet() {
        return tweet;
    }

    public static void setTweet(TweetResultData t) {
        tweet = t;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter_feed_card_expanded);

        btnCloseTweetCard = findViewById(R.id.btnCloseTweetCard);
        bgTweetCard = findViewById(R.id.bgTweetCard);
        imgPortraitTwitterUserCard = findViewById(R.id.imgPortraitTwitterUserCard);
        txtUserCard = findViewById(R.id.txtUserCard);
        txtMoreCard = findViewById(R.id.txtMoreCard);
        txtTagCard = findViewById(R.id.txtTagCard);
        txtMsgCard = findViewById(R.id.txtMsgCard);
        txtDateCard = findViewById(R.id.txtDateCard);
        imgContentCard = findViewById(R.id.imgContentCard);
        webViewCard = findViewById(R.id.webViewCard);

        // JavaScript and DOM storage are enabled for web content; setting a plain WebViewClient
        // keeps link navigation inside this view instead of handing it to an external browser.
        webViewCard.getSettings().setJavaScriptEnabled(true);

        webViewCard.getSettings().setDefaultTextEncodingName("utf-8");

        webViewCard.setWebViewClient(new WebViewClient());
        webViewCard.setWebChromeClient(new WebChromeClient());
        webViewCard.getSettings().setDomStorageEnabled(true);

        //WEBVIEW CACHE
        webViewCard.getSettings().setDatabaseEnabled(true);
        // Web database storage goes under the app's private files directory.
        webViewCard.getSettings().setDatabasePath(getFilesDir().getAbsolutePath() + "/databases");

        btnCloseTweetCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button acts exactly like the system back action.
                onBackPressed();
            }
        });

        txtMoreCard.setVisibility(View.INVISIBLE);

        Bundle extras = getIntent().getExtras();

        // An incoming "tweet" extra takes priority and overwrites the static field set by
        // setTweet.
        if (extras != null) {
            if (extras.containsKey("tweet")) {
                tweet = (TweetResultData) extras.getSerializable("tweet");
            }
        }

        // Reached when neither the extra nor the static field supplied a tweet; returning here
        // keeps ConfigureTweet from running on null.
        if (tweet == null) {
            ConfigureTweetError();
            return;
        }

        ConfigureTweet(tweet);
    }

    void ConfigureTweetError() {
        // The application context lets the toast stay on screen after this activity, which
        // finishes on the next line.
        Toast.makeText(getApplicationContext(), "Não foi possivel carregar", Toast.LENGTH_LONG).show();
        finish();
    }

    void ConfigureTweet(TweetResultData tweet) {

        // Any exception while reading the URL or loading the avatar is logged and the portrait
        // stays empty; an empty URL skips the load.
        try {
            if (!tweet.getAuthorImageUrl().isEmpty()) {
                String url = tweet.getAuthorImageUrl();
                Glide.with(this).load(url).apply(new RequestOptions().circleCrop()).into(imgPortraitTwitterUserCard);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        txtMsgCard.setText(tweet.getText());
        txtUserCard.setText(tweet.getAuthorName());
        txtTagCard.setText(tweet.getAuthorAccount());

        if (tweet.getDate() != null) {
            PrettyTime prettyTime = new PrettyTime(activity.getResources().getConfiguration().locale);
            // Expects the date's toString to match "yyyy-MM-dd HH:mm:ss", parsed with the device's
            // default locale and time zone; on a parse failure the error is logged and date stays
            // null.
            SimpleDateFormat iso_8601_formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = iso_8601_formatter.parse(tweet.getDate().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            txtDateCard.setText(prettyTime.format(date));
        } else {
            txtDateCard.setText("");
        }

        txtMoreCard.setVisibility(View.INVISIBLE);


        // Only the first media item decides the layout, and needs a non-null type. A tweet with no
        // media shows its text alone.
        if (tweet.getMedia() == null || tweet.getMedia().isEmpty()) {
            webViewCard.setVisibility(View.GONE);
            imgContentCard.setVisibility(View.GONE);
        } else if (tweet.getMedia().get(0).getType().equals("photo")) {
            //Fill content with image
            webViewCard.setVisibility(View.GONE);
            imgContentCard.setVisibility(View.VISIBLE);
            // Kept in a local so the click listener below opens the same image that was loaded.
            String url = tweet.getMedia().get(0).getImg();
            // CenterCrop runs before RoundedCorners(20), so the corners are cut on the cropped
            // image; if loading fails the error drawable is shown.
            Glide.with(activity).load(url)
                    .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(20)).error(R.drawable.tw__composer_logo_blue))
                    .into(imgContentCard);
            // Tapping the photo opens MediaPlayActivity with contentType 0 and the photo URL, the
            // same bundle the carousel uses.
            imgContentCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("contentType", 0);
                    bundle.putString("content", url);
                    Intent iMediaPlay = new Intent(TwitterFeedCardExpandedActivity.this, MediaPlayActivity.class);
                    iMediaPlay.putExtras(bundle);
                    TwitterFeedCardExpandedActivity.this.startActivity(iMediaPlay);
                }
            });

        } else if (tweet.getMedia().get(0).getType().equals("video")) {

            // A video with a thumbnail shows only the image here, without a tap action, unlike a
            // photo.
            if (!tweet.getMedia().get(0).getImg().isEmpty()) {
                //Fill Content with Image
                webViewCard.setVisibility(View.GONE);
                imgContentCard.setVisibility(View.VISIBLE);
                String url = tweet.getMedia().get(0).getImg();
                Glide.with(activity).load(url)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(20)).error(R.drawable.tw__composer_logo_blue))
                        .into(imgContentCard);
            } else {
                // Without a thumbnail the placeholder drawable is loaded, and the visibility of
                // both views is left as the layout sets it.
                Glide.with(activity).load(R.drawable.tw__composer_logo_blue).into(imgContentCard);
            }

        } else {
            //other type of content
            Hashtable<String, Object> params = new Hashtable<String, Object>();
            // The media URL and tweet id are passed to the background operation, whose result
            // comes back through CallHandler; 52 is passed through unchanged.
            params.put("url", tweet.getMedia().get(0).getImg());
            params.put("id", tweet.getId());
            new AsyncOperation(TwitterFeedCardExpandedActivity.this, 52, OP_GET_HTML_CODE_IMG, this).execute(params);


        }
    }

    /**
     * Built when the activity is constructed, so it runs on the thread that created the activity,
     * whichever thread calls CallHandler.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            int opId = bundle.getInt("opId");
            boolean success = bundle.getBoolean("success");
            // If the response string is not valid JSON, the error is logged and an empty object
            // goes to the callbacks.
            JSONObject loResult = new JSONObject();
            try {
                loResult = new JSONObject(bundle.getString("response"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (success) {
                OnAsyncOperationSuccess(opId, loResult);
            } else {
                OnAsyncOperationError(opId, loResult);
            }

            // Returning false lets the Handler's own handleMessage run as well after this
            // callback.
            return false;
        }
    });

    @Override
    public void CallHandler(int opId, JSONObject loResult, boolean success) {
        Bundle bundle = new Bundle();
        bundle.putInt("opId", opId);
        // loResult must not be null, since its toString is stored in the bundle.
        bundle.putString("response", loResult.toString());
        bundle.putBoolean("success", success);
        Message msg = new Message();
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void OnAsyncOperationSuccess(int opId, JSONObject loResult) {


    }

    @Override
    public void OnAsyncOperationError(int opId, JSONObject loResult) {
        // Only the two HTML-code operations are logged on error; any other operation id is
        // ignored.
        if (opId == OP_GET_HTML_CODE_VIDEO || opId == OP_GET_HTML_CODE_IMG) {
            UTILS.DebugLog("OP_GET_AUTH_TOKEN", loResult.toString());
        }
    }
}
