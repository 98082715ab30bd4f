/*
 * Fills a list with tweet cards from a List of TweetResultData, recycling row views through a
 * Holder kept in each view's tag. getView draws the final position as a special last card whose
 * visibility depends on isShowMore. Every other position becomes a normal card with a portrait,
 * text cut to maxChars, a relative time from PrettyTime and the first media image through Glide.
 * Those cards also get click listeners that forward to the ITweetSelectable callback when one was
 * supplied. Separately, CallHandler packs async results into a Bundle and posts them to a Handler,
 * which unpacks them and calls the success or error method, both empty here.
 */
package adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import data.TweetResultData;

import io.gremio.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;

import utils.AsyncOperation;

/**
 * List adapter for tweet cards. The item at the last position is never drawn as a tweet; it
 * becomes the "last card". Normal cards get a fixed width of cardWidth pixels.
 */
public class TweetFeedAdapter  extends ArrayAdapter<TweetResultData> implements AsyncOperation.IAsyncOpCallback {
    private static final String TAG = "TweetFeedAdapter";
    List<TweetResultData> data;
    Activity activity;
    /**
     * Layout resource inflated for every new row in getView.
     */
    int res;
    /**
     * Cut-off length for tweet text; only the second constructor replaces the default of 180.
     */
    private int maxChars = 180;
    /**
     * Card width in pixels, assigned to the layout params. Only the constructor that takes a
     * cardWidth changes it from 270.
     */
    private int cardWidth = 270;

    /**
     * Receives card interactions: selecting a normal card, tapping the last card, the more link
     * and the media image. Its methods run only if a non-null callback was passed to the
     * constructor, since a null callback means no listeners are set.
     */
    public interface ITweetSelectable{
        void OnSelect(TweetResultData tweet, WebView webView);
        void OnLastCardClick();
        void OnLearnMoreClick(TweetResultData tweet);
        void OnMediaClick(TweetResultData tweet);
    }
    ITweetSelectable callback = null;
    /**
     * Defaults to false and only the second constructor sets it; when true, the last card hides
     * both its layouts.
     */
    private boolean isShowMore;

    /**
     * The only constructor that sets cardWidth; maxChars stays 180 and isShowMore stays false.
     */
    public TweetFeedAdapter(Activity act, int resource, int cardWidth, List<TweetResultData> objects, ITweetSelectable callb) {
        super(act, resource, objects);
        this.res = resource;
        this.activity = act;
        this.cardWidth = cardWidth;
        this.data = objects;
        this.callback = callb;
    }

    /**
     * Keeps cardWidth at 270 but takes the text limit and the last-card flag.
     */
    public TweetFeedAdapter(Activity act, int resource, List<TweetResultData> objects, int maxChars, ITweetSelectable callb, boolean isShowMore) {
        super(act, resource, objects);
        this.res = resource;
        this.activity = act;
        this.data = objects;
        this.callback = callb;
        this.maxChars = maxChars;
        this.isShowMore = isShowMore;
    }

    public TweetFeedAdapter(Activity act, int resource, List<TweetResultData> objects, ITweetSelectable callb) {
        super(act, resource, objects);
        this.res = resource;
        this.activity = act;
        this.data = objects;
        this.callback = callb;
    }

    static class Holder{
        RelativeLayout bgTweet;
        RelativeLayout rlNormalCard;
        RelativeLayout rlLastCard;
        ImageView imgPortrait;
        TextView txtUser;
        TextView txtTag;
        TextView txtMsg;
        TextView txtDate;
        TextView txtMore;
        ImageView imgContent;
        WebView webView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder h;
        // A null convertView means there is no row to reuse, so a new one is inflated and its
        // views are cached once in a Holder stored as the tag. Reused rows fetch that Holder back.
        if(convertView == null){
            LayoutInflater li = activity.getLayoutInflater();
            convertView = li.inflate(res,parent,false);
            h = new Holder();
            h.bgTweet = convertView.findViewById(R.id.bgTweet);
            h.rlNormalCard =  convertView.findViewById(R.id.rlNormalCard);
            h.rlLastCard =  convertView.findViewById(R.id.rlLastCard);
            h.imgPortrait = convertView.findViewById(R.id.imgPortrait);
            h.txtUser = convertView.findViewById(R.id.txtUser);
            h.txtTag = convertView.findViewById(R.id.txtTag);
            h.txtMsg = convertView.findViewById(R.id.txtMsg);
            h.txtDate = convertView.findViewById(R.id.txtDate);
            h.txtMore = convertView.findViewById(R.id.txtMore);
            h.imgContent = convertView.findViewById(R.id.imgContent);
            h.webView = convertView.findViewById(R.id.webView);
            convertView.setTag(h);
        }else{
            h = (Holder) convertView.getTag();
        }

        // Clears the previous image and background from a recycled row, so it does not show
        // another tweet's picture while the new one loads.
        h.imgContent.setImageBitmap(null);
        h.imgContent.setBackground(null);

        final TweetResultData tweet = data.get(position);

        // The last list element is never drawn as a tweet, so a list of n items shows n - 1 tweet
        // cards plus the last card.
        if(position == data.size() - 1){
            // LAST CARD
            if(this.isShowMore){
                h.rlLastCard.setVisibility(View.INVISIBLE);
                h.rlNormalCard.setVisibility(View.INVISIBLE);
            }else{
                h.rlLastCard.setVisibility(View.VISIBLE);
                h.rlNormalCard.setVisibility(View.INVISIBLE);
            }


            if(callback != null){
                h.bgTweet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.OnLastCardClick();
                    }
                });
            }
            // Returning here skips the width assignment at the end, so the last card keeps the
            // width from its inflated layout params.
            return convertView;
        }else {
            // NORMAL CARD
            if(!tweet.getAuthorImageUrl().isEmpty()){
                Glide.with(activity).load(tweet.getAuthorImageUrl()).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(20))).into(h.imgPortrait);
            }

            h.rlLastCard.setVisibility(View.INVISIBLE);
            h.rlNormalCard.setVisibility(View.VISIBLE);

            String msg = tweet.getText();
            // Text of maxChars characters or more is cut. With 180, a 200-character text keeps its
            // first 179 characters and gains an ellipsis, giving 182 characters; a text of exactly
            // 180 is cut the same way.
            if (msg.length() >= maxChars) {
                msg = tweet.getText().substring(0, maxChars - 1) + "...";
            }

            h.txtMsg.setText(msg);
            h.txtUser.setText(tweet.getAuthorName());
            h.txtTag.setText(tweet.getAuthorAccount());



            if(tweet.getDate()!=null){
                // The relative time is worded in the locale of the current resources
                // configuration.
                PrettyTime prettyTime = new PrettyTime(activity.getResources().getConfiguration().locale);
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat fDate = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat fTime = new SimpleDateFormat("HH:mm:ss");


                Date date1 = null, date2 = null;
                try {
                    // If parsing fails, the exception is only printed, both dates stay null, and
                    // date below stays null too.
                    date1 = f.parse(tweet.getDate());
                    date2 = f.parse(tweet.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));

                Date date = null;
                try {
                    if(date1 != null && date2 != null) {
                        // The fields parsed in the device's default time zone are reformatted and
                        // parsed again as UTC. The stored clock time is therefore read as a UTC
                        // time before PrettyTime measures it against now.
                        date = sdf2.parse(fDate.format(date1) + "T" + fTime.format(date2));
                    }
                    h.txtDate.setText(prettyTime.format(date));
                } catch (java.text.ParseException e) {
                    e.printStackTrace();
                }
            }else{
                h.txtDate.setText("");
            }



            // Only the first media entry is used. A tweet without media is drawn like a media entry
            // without an image.
            String type = tweet.getMedia().isEmpty() ? "" : tweet.getMedia().get(0).getType();

            // A photo entry always loads its image, and Glide shows the logo drawable on failure.
            // The other branch loads the first entry's image only when it is non-empty, and
            // otherwise loads the logo itself.
            if (type.equals("photo")) {
                h.webView.setVisibility(View.GONE);
                h.imgContent.setVisibility(View.VISIBLE);
                String img = tweet.getMedia().get(0).getImg();

                Glide.with(activity).load(img).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(20)).error(R.drawable.tw__composer_logo_blue)).into(h.imgContent);

            } else {
                if (!tweet.getMedia().isEmpty() && !tweet.getMedia().get(0).getImg().isEmpty()) {
                    h.webView.setVisibility(View.GONE);
                    h.imgContent.setVisibility(View.VISIBLE);
                    String img = tweet.getMedia().get(0).getImg();

                    Glide.with(activity).load(img).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(20)).error(R.drawable.tw__composer_logo_blue)).into(h.imgContent);
                }else {
                    Glide.with(activity).load(R.drawable.tw__composer_logo_blue).into(h.imgContent);

                }
            }

            // Listeners are set on every bind, so each one captures the tweet for this position
            // rather than one from an earlier use of the row.
            if(callback != null){
                h.imgContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // a tweet without media has nothing to open
                        if (!tweet.getMedia().isEmpty()) callback.OnMediaClick(tweet);
                    }
                });

                h.txtMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.OnLearnMoreClick(tweet);
                    }
                });

                h.bgTweet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The holder's WebView is passed along with the tweet, so the receiver
                        // gets this row's own view.
                        callback.OnSelect(tweet, h.webView);
                    }
                });
            }
        }

        // The width in the row's layout params is replaced with cardWidth, and requestLayout makes
        // the new width take effect.
        ViewGroup.LayoutParams params = convertView.getLayoutParams();
        params.width = cardWidth;

        convertView.requestLayout();

        return convertView;
    }

    /**
     * The JSON must be non-null; it is turned into a string so the Bundle can carry it, and the
     * receiving Handler parses it back into a new JSONObject.
     */
    @Override
    public void CallHandler(final int opId, final JSONObject json, boolean isSuccess){
        Bundle b = new Bundle();
        b.putInt("opId", opId);
        b.putString("response", json.toString());
        b.putBoolean("success", isSuccess);

        Message msg = new Message();
        msg.setData(b);

        handler.sendMessage(msg);
    }

    @Override
    public void OnAsyncOperationError(int operationId, JSONObject response) {

    }

    @Override
    public void OnAsyncOperationSuccess(int operationId, JSONObject response) {

    }

    /**
     * Created along with the adapter, so messages are delivered on the looper of the thread that
     * constructed it. A response that fails to parse reaches the callbacks as an empty JSONObject.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            Bundle b = msg.getData();
            int opId = b.getInt("opId");

            boolean isSuccess = b.getBoolean("success");

            JSONObject json = new JSONObject();
            try {
                json = new JSONObject(b.getString("response"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (isSuccess) {
                OnAsyncOperationSuccess(opId, json);
            } else {
                OnAsyncOperationError(opId, json);
            }

            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });
}
