/*
 * Renders a horizontal carousel of tweets after dropping repeated ids, or an empty-state message
 * when nothing remains. The constructor stores the list and calls initView. initView binds a
 * ViewHolder that starts in a loading state, then lets initValues choose between the carousel and
 * configureNoTwitterFeedSup. The TweetFeedAdapter callbacks and the see-all link open the
 * expanded-card, media or timeline activities, and most of them also fire an AsyncOperation keyed
 * by the tweet or by a fixed value.
 */
package viewpresenter;

import adapter.TweetFeedAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import data.TweetResultData;

import io.gremio.app.MainActivity;
import io.gremio.app.MediaPlayActivity;
import io.gremio.app.R;
import io.gremio.app.TimelineActivity;
import io.gremio.app.TwitterFeedCardExpandedActivity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.lucasr.twowayview.TwoWayView;

import utils.AsyncOperation;

import view.DynamicTextView;

public class TwitterPresenter extends MainViewPresenter {

    ViewHolder mHolder;
    List<TweetResultData> dataModel;
    TweetFeedAdapter tweetsSupAdapter;


    public TwitterPresenter(Activity context, @LayoutRes int layoutID, ViewGroup viewGroup, List<TweetResultData> data) {
        this.context = context;
        this.viewHolder = viewGroup;
        this.dataModel = data;
        initView(layoutID, this.viewHolder);
    }

    @Override
    protected View initView(int layoutID, ViewGroup viewGroup) {
        View view = super.initView(layoutID, viewGroup);
        mHolder = new ViewHolder(view);
        initValues(dataModel);
        viewGroup.removeAllViews();
        viewGroup.addView(view);
        return view;
    }

    void initValues(List<TweetResultData> data) {
        // Deduplicating first means both the visibility choice and the adapter see only unique
        // ids; a list holding only repeats of one tweet still shows one card.
        List<TweetResultData> removedDobles = this.removeDoblesTwitts(data);
        if (removedDobles != null && !removedDobles.isEmpty()) {
            // These three calls move the holder out of its initial loading state into the carousel
            // state.
            mHolder.twitterFeedSupView.setVisibility(View.VISIBLE);
            mHolder.txtNoTwitterFeedSup.setVisibility(View.GONE);
            mHolder.frameLoadingTwitterFeedSup.setVisibility(View.GONE);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Integer division runs before the multiply, so the card width is 90% rounded down to
            // a multiple of 90. For example, 1080 px gives 1080/100 = 10, times 90 = 900, and 1079
            // px also gives 900.
            int width = displayMetrics.widthPixels / 100 * 90;
            // The adapter is built once and then reused, so a later call would keep the list it
            // was first built with rather than the new removedDobles.
            if(tweetsSupAdapter == null) {
                tweetsSupAdapter = new TweetFeedAdapter(context, R.layout.list_item_tweet_carousel, width, removedDobles, new TweetFeedAdapter.ITweetSelectable() {
                    @Override
                    public void OnSelect(TweetResultData entity, WebView webView) {
                        // The key joins account and id, so account "club" with id 42 gives
                        // "club@42". The card's WebView is then reloaded at its current URL before
                        // the expanded activity opens.
                        String key = entity.getAuthorAccount() + "@" + entity.getId();
                        new AsyncOperation(context, 6, 999, MainActivity.emptyAsync, 23, key).execute(new Hashtable[0]);
                        webView.loadUrl(webView.getUrl());
                        // The tweet is handed over through a static setter, which is called before
                        // the Intent is started. This path waits for a result under request code
                        // 1, unlike OnLearnMoreClick.
                        TwitterFeedCardExpandedActivity.setTweet(entity);
                        Intent cardExpanded = new Intent(context, TwitterFeedCardExpandedActivity.class);
                        context.startActivityForResult(cardExpanded, 1);
                    }

                    @Override
                    public void OnMediaClick(TweetResultData entity) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("contentType", 0);
                        // Needs at least one media entry; an empty list throws.
                        bundle.putString("content", entity.getMedia().get(0).getImg());
                        Intent intent = new Intent(context, MediaPlayActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }

                    @Override
                    public void OnLearnMoreClick(TweetResultData entity) {
                        // Uses the same key and hand-over as OnSelect, but with no WebView reload
                        // and no result expected.
                        String key = entity.getAuthorAccount() + "@" + entity.getId();
                        new AsyncOperation(context, 6, 999, MainActivity.emptyAsync, 23, key).execute(new Hashtable[0]);
                        TwitterFeedCardExpandedActivity.setTweet(entity);
                        Intent cardExpanded = new Intent(context, TwitterFeedCardExpandedActivity.class);
                        context.startActivity(cardExpanded);
                    }

                    @Override
                    public void OnLastCardClick() {
                        // Opens the timeline before firing the operation, the reverse of the
                        // see-all link below; the two pass a different fourth argument.
                        callAllTweets();
                        new AsyncOperation(context, 6, 999, MainActivity.emptyAsync, 24, 1).execute(new Hashtable[0]);
                    }
                });
            }
            mHolder.twitterFeedSupView.setAdapter(tweetsSupAdapter);
            // The listener is reattached on every call, replacing any earlier one.
            mHolder.seeAllTwitts.setOnClickListener(view -> {
                new AsyncOperation(context, 6, 999, MainActivity.emptyAsync, 25, 1).execute(new Hashtable[0]);
                callAllTweets();
            });
        }else {
            configureNoTwitterFeedSup();
        }
    }

    /**
     * Keeps the first occurrence of each id in the original order, so ids 5, 7, 5 give 5, 7. Each
     * element is checked against everything kept so far, so the cost grows with the square of the
     * list size. The result is a new list, never null, and is empty for an empty input.
     */
    List<TweetResultData> removeDoblesTwitts(List<TweetResultData> list) {
        List<TweetResultData> res = new ArrayList<>();

        for(TweetResultData t : list) {
            if(checkID(t.getId(), res)) {
                res.add(t);
            }
        }

        return res;
    }

    /**
     * Returns true when no element of data has the given id, meaning the id is still new.
     */
    boolean checkID(long id, List<TweetResultData> data) {
        for(TweetResultData d : data){
            if(d.getId() == id) {return false;}
        }
        return true;
    }

    void callAllTweets() {
        Intent intent = new Intent(context, TimelineActivity.class);
        context.startActivity(intent);
    }

    /**
     * INVISIBLE rather than GONE keeps the carousel's space in the layout, and clearing the
     * adapter drops any earlier cards.
     */
    void configureNoTwitterFeedSup() {
        mHolder.txtNoTwitterFeedSup.setVisibility(View.VISIBLE);
        mHolder.frameLoadingTwitterFeedSup.setVisibility(View.GONE);
        mHolder.twitterFeedSupView.setVisibility(View.INVISIBLE);
        mHolder.twitterFeedSupView.setAdapter(null);
    }

    /**
     * Finding the views also sets the initial state: carousel hidden, empty message gone, loading
     * frame shown. Both branches of initValues replace this state with their own.
     */
    class ViewHolder {

        TextView seeAllTwitts;
        public TwoWayView twitterFeedSupView;
        public DynamicTextView txtNoTwitterFeedSup;
        public FrameLayout frameLoadingTwitterFeedSup;

        public ViewHolder(View view){
            seeAllTwitts = view.findViewById(R.id.txt_ver_todos_twitter);
            twitterFeedSupView = view.findViewById(R.id.twitterFeedSupView);
            twitterFeedSupView.setVisibility(View.INVISIBLE);
            txtNoTwitterFeedSup = view.findViewById(R.id.txtNoTwitterFeedSup);
            txtNoTwitterFeedSup.setVisibility(View.GONE);
            frameLoadingTwitterFeedSup = view.findViewById(R.id.frameLoadingTwitterFeedSup);
            frameLoadingTwitterFeedSup.setVisibility(View.VISIBLE);
        }
    }
}
