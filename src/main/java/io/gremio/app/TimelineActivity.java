/*
 * Shows a horizontal carousel of tweets loaded through a view model and routes taps on its cards
 * to other screens. onCreate sets the layout and builds the ViewHolder, which starts with the
 * loading frame visible and the carousel hidden. bindViewModel hands a new repository to the view
 * model, observes the tweet list and the error stream, then starts loading. Each list update
 * either swaps the loading frame for the carousel with a new adapter or shows the empty-state
 * text. Card selection passes the tweet to the expanded-card screen through its static setter
 * before starting it.
 */
package io.gremio.app;

import adapter.TweetFeedAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import data.TweetResultData;

import java.util.List;

import models.ErrorModel;

import org.lucasr.twowayview.TwoWayView;

import repository.twitter.TwitterRepository;

import view.DynamicTextView;

import galvinex.twitter.TwitterViewModel;

public class TimelineActivity extends MainActivity {
    /**
     * View references looked up once after setContentView; configureTwitterFeedSup and
     * ConfigureNoTwitterFeedSup read them, so onCreate must have built it before any list update
     * arrives.
     */
    ViewHolder mHolder;
    private TwitterViewModel twitterViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline);

        mHolder = new ViewHolder();
    }

    @Override
    public void bindViewModel() {
        super.bindViewModel();

        // A new repository is built on every bind and must be set on the view model before
        // loadTwitters is called; the 200 is passed through as is.
        TwitterRepository mRepository = new TwitterRepository(activity,200);
        twitterViewModel = new ViewModelProvider(this).get(TwitterViewModel.class);
        twitterViewModel.setmRepository(mRepository);

        // Both observers are tied to this activity's lifecycle, so no updates are delivered once
        // it is destroyed.
        twitterViewModel.tweets().observe(this, this::configureTwitterFeedSup);
        twitterViewModel.getError().observe(this, new Observer<ErrorModel>() {
            @Override
            public void onChanged(ErrorModel errorModel) {
                Toast.makeText(activity, errorModel.getMsg(), Toast.LENGTH_SHORT).show();

            }
        });
        twitterViewModel.loadTwitters();
    }

    @Override
    public void unBindViewModel() {
        super.unBindViewModel();
    }

    /**
     * A null list and an empty list both lead to the empty state.
     */
    void configureTwitterFeedSup(List<TweetResultData> list) {
        if (list != null && !list.isEmpty()) {
            mHolder.twitterFeedSupView.setVisibility(View.VISIBLE);
            mHolder.txtNoTwitterFeedSup.setVisibility(View.GONE);
            mHolder.frameLoadingTwitterFeedSup.setVisibility(View.GONE);

            // A new adapter is built for every update and replaces the previous one on the
            // carousel; 290 and true are passed through unchanged.
            TweetFeedAdapter twitterFeedSupAdapter = new TweetFeedAdapter(activity, R.layout.list_item_tweet_carousel, list, 290, new TweetFeedAdapter.ITweetSelectable() {
                @Override
                public void OnSelect(TweetResultData tweet, WebView wvTwitterFeed) {
                    tweet.getAuthorAccount();
                    tweet.getId();
                    wvTwitterFeed.loadUrl(wvTwitterFeed.getUrl());

                    // The tweet goes through the static field rather than an extra; the expanded
                    // screen falls back to that field when its intent has no "tweet" extra.
                    // Request code 1 is used for the result.
                    TwitterFeedCardExpandedActivity.setTweet(tweet);
                    Intent intent = new Intent(activity, TwitterFeedCardExpandedActivity.class);
                    activity.startActivityForResult(intent, 1);
                }

                @Override
                public void OnMediaClick(TweetResultData tweet) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("contentType", 0);
                    // Reads the first media item, so this path needs a tweet with at least one
                    // media entry; contentType 0 goes with an image URL, as in the expanded card.
                    bundle.putString("content", tweet.getMedia().get(0).getImg());
                    Intent iMediaPlay = new Intent(activity, MediaPlayActivity.class);
                    iMediaPlay.putExtras(bundle);
                    activity.startActivity(iMediaPlay);
                }

                @Override
                public void OnLearnMoreClick(TweetResultData tweet) {
                    // Same hand-off as selection, but started without asking for a result.
                    TwitterFeedCardExpandedActivity.setTweet(tweet);
                    Intent intent = new Intent(activity, TwitterFeedCardExpandedActivity.class);
                    activity.startActivity(intent);
                }


                @Override
                public void OnLastCardClick() {

                }
            }, true);
            mHolder.twitterFeedSupView.setAdapter(twitterFeedSupAdapter);

        } else {
            ConfigureNoTwitterFeedSup();
        }
    }

    /**
     * Returns false as soon as a tweet with the same id is found, and true otherwise, including
     * for an empty list.
     */
    boolean checkID(long id, List<TweetResultData> tweets) {
        for (TweetResultData tweet : tweets) {
            if (tweet.getId() == id) {
                return false;
            }
        }
        return true;
    }

    void ConfigureNoTwitterFeedSup() {
        mHolder.txtNoTwitterFeedSup.setVisibility(View.VISIBLE);
        mHolder.frameLoadingTwitterFeedSup.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the carousel's space in the layout, and the adapter is
        // cleared so old cards are not kept.
        mHolder.twitterFeedSupView.setVisibility(View.INVISIBLE);
        mHolder.twitterFeedSupView.setAdapter(null);
    }

    class ViewHolder {
        public TwoWayView twitterFeedSupView;
        public DynamicTextView txtNoTwitterFeedSup;
        public FrameLayout frameLoadingTwitterFeedSup;

        /**
         * findViewById only works after setContentView, so the holder must be built after the
         * layout is set.
         */
        public ViewHolder(){
            twitterFeedSupView = findViewById(R.id.twitterFeedSupView);
            twitterFeedSupView.setVisibility(View.INVISIBLE);
            txtNoTwitterFeedSup = findViewById(R.id.txtNoTwitterFeedSup);
            txtNoTwitterFeedSup.setVisibility(View.GONE);
            frameLoadingTwitterFeedSup = findViewById(R.id.frameLoadingTwitterFeedSup);
            frameLoadingTwitterFeedSup.setVisibility(View.VISIBLE);
        }
    }
}
