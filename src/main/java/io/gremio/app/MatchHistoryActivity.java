/*
 * Shows one match's history. It reads the "id" extra, requests the match through operation 58 and,
 * on a Status 200 response, parses "Object" with Gson into MatchHistoryData. That data fills the
 * title, clubs, scores, per-club goal lists and stats rows. Results from AsyncOperation go through
 * CallHandler and handlerOp before reaching OnAsyncOperationSuccess or OnAsyncOperationError. The
 * back button sends a fire-and-forget request and closes the screen.
 */
package io.gremio.app;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.gson.Gson;

import data.MatchHistoryData;
import data.MatchHistoryDetailsData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AsyncOperation;
import utils.UTILS;

/**
 * Acts as its own AsyncOperation callback, separate from the mainCallback inherited from
 * MainActivity.
 */
public class MatchHistoryActivity extends MainActivity implements AsyncOperation.IAsyncOpCallback {

    /**
     * The only op id this screen handles.
     */
    private final static int OP_GET_MATCH = 0;


    ViewHolder mHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_history);
        // ViewHolder looks up its views when it is constructed, so it must be created after
        // setContentView or every field would be null.
        mHolder = new ViewHolder();

        // Falls back to 22 when the intent carries no "id" extra.
        int idMatch = getIntent().getIntExtra("id", 22);
        mHolder.voltar.setOnClickListener(v -> {
            // Sends operation 6 with 148 and the match id through emptyAsync, then finishes
            // without waiting for a reply.
            new AsyncOperation(activity, 6, 999, emptyAsync, 148, idMatch).execute(new Hashtable[0]);
            finish();
        });
        getMatch(idMatch);
    }

    void getMatch(int idMatch) {
        Hashtable<String, Object> values = new Hashtable<>();
        values.put("id", idMatch);

        new AsyncOperation(activity, 58, OP_GET_MATCH, this).execute(values);

    }

    void initMatchHistory(MatchHistoryData match) {
        // Every text falls back to an empty string when the field is null.
        mHolder.partidaType.setText(match.getTitle() != null ? match.getTitle() : "");
        mHolder.partidaLocal.setText(match.getSubtit() != null ? match.getSubtit() : "");

        mHolder.nomeTime1.setText(match.getClube1() != null ? match.getClube1() : "");
        mHolder.golsTime1.setText(match.getGols1() != null ? match.getGols1() : "");

        UTILS.getImageAt(activity, match.getClubeImg1(), mHolder.imgTime1);

        mHolder.nomeTime2.setText(match.getClube2() != null ? match.getClube2() : "");
        mHolder.golsTime2.setText(match.getGols2() != null ? match.getGols2() : "");

        UTILS.getImageAt(activity, match.getClubeImg2(), mHolder.imgTime2);

        // T1 goals go to the left column with position 0, and T2 goals go to the right column with
        // position 1.
        if (match.getListGols() != null) {
            if (match.getListGols().getT1() != null)
                initClubGols(new ArrayList<>(Arrays.asList(match.getListGols().getT1())), mHolder.viewGolsTime1, 0);
            if (match.getListGols().getT2() != null)
                initClubGols(new ArrayList<>(Arrays.asList(match.getListGols().getT2())), mHolder.viewGolsTime2, 1);
        }

        // The stats block is made visible only when stats are present; otherwise it keeps the
        // visibility set in the layout.
        if (match.getStats() != null) {
            mHolder.holderMatchDetails.setVisibility(View.VISIBLE);
            initMatchDetails(match.getStats());
        }

    }

    /**
     * Adds one TextView per goal string. Position 0 puts the ball icon on the left and aligns the
     * text to the start; position 1 puts it on the right and aligns the text to the end.
     */
    void initClubGols(List<String> gols, LinearLayout layout, int position) {
        for (String gol : gols) {

            int marginTopDown = (int) getResources().getDimension(R.dimen.margin_5);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            params.bottomMargin = marginTopDown;
            params.topMargin = marginTopDown;
            TextView tView = new TextView(activity);
            tView.setText(gol);
            tView.setLayoutParams(params);
            tView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            Drawable before = position == 0 ? getResources().getDrawable(R.drawable.ic_ball) : null;
            Drawable after = position == 1 ? getResources().getDrawable(R.drawable.ic_ball) : null;
            tView.setCompoundDrawablesWithIntrinsicBounds(before, null, after, null);
            // From API 23 the icon is tinted with a tint list. Before that, the drawable itself is
            // wrapped and tinted.
            if (Build.VERSION.SDK_INT >= 23) {
                tView.setCompoundDrawableTintList(ColorStateList.valueOf(getResources().getColor(R.color.PrimaryBackground)));
            } else {
                Drawable[] drawables = tView.getCompoundDrawables();
                // Index 2 is the right drawable and index 0 the left, matching where the ball was
                // placed. For example, position 1 picks index 2.
                Drawable wrapDrawable = DrawableCompat.wrap(drawables[position == 1 ? 2 : 0]);
                DrawableCompat.setTint(wrapDrawable, getResources().getColor(R.color.PrimaryBackground));
                tView.setCompoundDrawablesWithIntrinsicBounds(position == 0 ? wrapDrawable : null, null, position == 1 ? wrapDrawable : null, null);
            }
            tView.setCompoundDrawablePadding(marginTopDown);
            tView.setTextAlignment(position == 1 ? View.TEXT_ALIGNMENT_TEXT_END : View.TEXT_ALIGNMENT_TEXT_START);
            tView.setTextColor(getResources().getColor(R.color.PrimaryBackground));
            layout.addView(tView);
        }
    }

    /**
     * Inflates one adapter_match_details row per stat, showing club 1's value, the stat name and
     * club 2's value.
     */
    void initMatchDetails(List<MatchHistoryDetailsData> details) {
        for (MatchHistoryDetailsData detail : details) {
            // Inflated with attachToRoot false so the parent's layout params apply, then added
            // explicitly below.
            View itemView = LayoutInflater.from(activity).inflate(R.layout.adapter_match_details, mHolder.matchDetails, false);
            TextView txtValue1 = itemView.findViewById(R.id.txt_club1);
            TextView txtType = itemView.findViewById(R.id.txt_tit);
            TextView txtValue2 = itemView.findViewById(R.id.txt_club2);

            txtValue1.setText(detail.getV1() != null ? detail.getV1() : "");
            txtType.setText(detail.getTipo() != null ? detail.getTipo() : "");
            txtValue2.setText(detail.getV2() != null ? detail.getV2() : "");

            mHolder.matchDetails.addView(itemView);
        }
    }

    /**
     * Every field initializer calls the outer activity's findViewById when a ViewHolder is
     * constructed.
     */
    class ViewHolder {
        TextView partidaType = findViewById(R.id.txt_age_tipo);
        TextView partidaLocal = findViewById(R.id.txt_local_match);

        ImageView imgTime1 = findViewById(R.id.img_time_1);
        TextView nomeTime1 = findViewById(R.id.txt_club_1);
        TextView golsTime1 = findViewById(R.id.txt_result_1);

        ImageView imgTime2 = findViewById(R.id.img_time_2);
        TextView nomeTime2 = findViewById(R.id.txt_club_2);
        TextView golsTime2 = findViewById(R.id.txt_result_2);

        LinearLayout viewGolsTime1 = findViewById(R.id.view_gols_club_1);
        LinearLayout viewGolsTime2 = findViewById(R.id.view_gols_club_2);

        LinearLayout matchDetails = findViewById(R.id.view_match_details);
        View holderMatchDetails = findViewById(R.id.holder_match_infos);

        TextView voltar = findViewById(R.id.voltar);
    }

    /**
     * Repacks the result into a Bundle and posts it to handlerOp, so the UI work runs on the
     * looper of the thread that built the activity. response must be non-null.
     */
    @Override
    public void CallHandler(int opId, JSONObject response, boolean success) {
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putInt("opId", opId);
        b.putString("response", response.toString());
        b.putBoolean("success", success);
        msg.setData(b);
        handlerOp.sendMessage(msg);
    }

    /**
     * Built without an explicit Looper, so it posts to the looper of the thread that creates the
     * activity. A response that cannot be parsed back into JSON is logged and dropped.
     */
    private Handler handlerOp = new Handler(msg -> {
        int opId;
        JSONObject response;
        boolean sucess;
        try {
            opId = msg.getData().getInt("opId");
            response = new JSONObject(Objects.requireNonNull(msg.getData().getString("response")));
            sucess = msg.getData().getBoolean("success");
        } catch (JSONException e) {
            UTILS.DebugLog("Error", "Error getting handlers params.");
            return false;
        }

        if (sucess)
            OnAsyncOperationSuccess(opId, response);
        else
            OnAsyncOperationError(opId, response);

        return false;
    });

    @Override
    public void OnAsyncOperationSuccess(int opId, JSONObject response) {
        switch (opId) {
            case OP_GET_MATCH:
                int statusCode = 0;
                // Stays 0 when Status is missing or unreadable, so nothing is rendered.
                if (response.has("Status")) {
                    try {
                        statusCode = response.getInt("Status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The match is drawn only for Status 200 with an "Object" field; otherwise the
                // screen keeps its empty layout.
                if (response.has("Object") && statusCode == 200) {
                    try {
                        MatchHistoryData match = new Gson().fromJson(response.getString("Object"), MatchHistoryData.class);
                        if (match != null) {
                            initMatchHistory(match);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void OnAsyncOperationError(int opId, JSONObject response) {
        // Errors for OP_GET_MATCH produce no message and leave the screen as it is.
        switch (opId) {
            case OP_GET_MATCH:
                break;
        }
    }
}
