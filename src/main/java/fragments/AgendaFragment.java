/*
 * Shows upcoming games as one tab per day. onCreateView inflates the layout, keeps its tab strip
 * and pager in a ViewHolder and then requests the games through an AsyncOperation. The reply
 * reaches CallHandler, which packs it into a Message for handlerOp, whose callback routes it to
 * OnAsyncOperationSuccess or OnAsyncOperationError. On success the games are grouped by day and
 * sorted, and initNextGames builds the pager, titles its tabs and selects the tab holding
 * gameFocusID.
 */
package fragments;

import adapter.NextGamesPageAdapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import data.PartidaData;
import data.PartidasData;

import io.gremio.app.MainActivity;
import io.gremio.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AsyncOperation;
import utils.UTILS;

public class AgendaFragment extends MainFragment implements AsyncOperation.IAsyncOpCallback {

    /**
     * Sent with the request and returned with its reply, so the success callback can tell which
     * operation answered.
     */
    private static final int OP_ID_PROXIMOS_JOGOS = 0;

    static class ViewHolder {
        TabLayout nextGamesTab;
        ViewPager nextGamesPager;

        public ViewHolder(View v) {
            nextGamesTab = v.findViewById(R.id.tab_next_games);
            nextGamesPager = v.findViewById(R.id.pager_next_games);
        }
    }

    private ViewHolder mHolder;
    /**
     * Id of the game whose tab is selected after loading; -1 by default, so no tab is chosen
     * unless a game has that id.
     */
    int gameFocusID = -1;

    public AgendaFragment() {
    }

    public AgendaFragment(int partidaID) {
        this.gameFocusID = partidaID;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agenda, container, false);
        mHolder = new ViewHolder(view);
        getProxJogos();
        return view;
    }

    void getProxJogos() {
        Hashtable params = new Hashtable();
        AsyncOperation op = new AsyncOperation(getActivity(), 31, OP_ID_PROXIMOS_JOGOS, this);
        op.execute(params);
    }

    void configurePartidas(List<PartidaData> data, Integer hideDate) {
        // hideDate comes from the reply's hide field; hideValues is true only for exactly 1, and
        // null or any other number leaves the values shown.
        boolean hideValues = (hideDate != null && hideDate == 1);

        Hashtable<String, PartidasData> partidasMap = new Hashtable<>();
        List<PartidasData> partidasDataList = new ArrayList<>();

        for (PartidaData p : data) {
            // The key is built from the date text. For "2024-05-14T16:00", removing dashes gives
            // "20240514T16:00", and the first nine characters give "20240514T". Games are
            // therefore grouped per calendar day, and dataHora must be at least 10 characters long.
            String day = p.getDataHora().replace("-", "");
            day = day.substring(0, 9);
            if (partidasMap.containsKey(day)) {
                PartidasData mP = partidasMap.get(day);
                Objects.requireNonNull(mP).addPartida(p);
            } else {
                PartidasData nP = new PartidasData();
                nP.addPartida(p);
                partidasMap.put(day, nP);
            }
        }

        // Hashtable keys come back in no defined order, so they are copied into a list to be
        // sorted.
        List<String> keys = new ArrayList<>(partidasMap.keySet());
        // Keys carry year, month and day, so the groups sort by date.
        Collections.sort(keys);

        for (String key : keys) {
            partidasDataList.add(partidasMap.get(key));
        }

        initNextGames(partidasDataList, hideValues);
    }

    void initNextGames(List<PartidasData> list, boolean hideValues) {

        // On purchase the game's buy link is opened with ACTION_VIEW, then a second operation is
        // started with the game id, whose reply goes to MainActivity.emptyAsync; the check-in
        // callback does nothing.
        NextGamesPageAdapter adapter = new NextGamesPageAdapter(getActivity(), list, hideValues, gameFocusID, new NextGamesPageAdapter.Listener() {
            @Override
            public void OnPurchase(PartidaData data) {

                String link = data.getLinkCompra();

                Intent buyIntent = new Intent(Intent.ACTION_VIEW);
                buyIntent.setData(Uri.parse(link));
                activity.startActivity(buyIntent);

                AsyncOperation op = new AsyncOperation(activity, 6, 999, MainActivity.emptyAsync, 71, data.getId());
                op.execute();

            }

            @Override
            public void OnCheckIn() {

            }
        });

        // The tab strip is linked to the pager before the adapter is set; TabLayout follows the
        // pager's adapter changes, so it still creates one tab per page.
        mHolder.nextGamesTab.setupWithViewPager(mHolder.nextGamesPager);
        mHolder.nextGamesPager.setAdapter(adapter);

        // Each group holds at least one game, because configurePartidas creates a group only while
        // adding a game, so get(0) is present; titles use the first five characters of the
        // formatted date, or a placeholder when values are hidden.
        for (int i = 0; i < list.size(); i++) {
            String partidasTitle = UTILS.formatDateFromDB(list.get(i).getPartidas().get(0).getDataHora());
            partidasTitle = partidasTitle.substring(0, 5);
            Objects.requireNonNull(mHolder.nextGamesTab.getTabAt(i)).setText(hideValues ? "--/--" : partidasTitle);
        }

        checkGameWithId(list);
    }

    /**
     * Scans every game in every group; each match selects its tab, so if several games share the
     * id the last matching group ends up selected.
     */
    void checkGameWithId(List<PartidasData> list) {
        for (int i = 0; i < list.size(); i++) {
            for (PartidaData partidaData : list.get(i).getPartidas()) {
                if (gameFocusID == partidaData.getId()) {
                    goToPage(i);
                }
            }
        }
    }

    void goToPage(int i) {
        Objects.requireNonNull(mHolder.nextGamesTab.getTabAt(i)).select();
    }

    /**
     * Bound to the looper of the thread that creates the fragment; invalid JSON is logged and the
     * message dropped without calling either callback.
     */
    private Handler handlerOp = new Handler(message -> {
        int opId;
        JSONObject response;
        boolean flagOk;

        try {
            opId = message.getData().getInt("opId");
            response = new JSONObject(Objects.requireNonNull(message.getData().getString("response")));
            flagOk = message.getData().getBoolean("success");
        } catch (JSONException e) {
            UTILS.DebugLog("Error", "Error getting handlers params.");
            return false;
        }

        if (flagOk) {
            OnAsyncOperationSuccess(opId, response);
        } else {
            OnAsyncOperationError(opId, response);
        }

        return false;
    });

    /**
     * Posts the reply to handlerOp so the callbacks run on its thread; the JSON travels as a
     * string because a Bundle cannot carry a JSONObject.
     */
    @Override
    public void CallHandler(int opId, JSONObject response, boolean flagOk) {
        Message m = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("opId", opId);
        bundle.putString("response", response.toString());
        bundle.putBoolean("success", flagOk);
        m.setData(bundle);
        handlerOp.sendMessage(m);
    }

    @Override
    public void OnAsyncOperationSuccess(int opId, JSONObject result) {
        if (opId == OP_ID_PROXIMOS_JOGOS) {

            // Status defaults to 0, so a reply without it fails the 200 check and is ignored.
            int status = 0;

            if (result.has("Status")) {
                try {
                    status = (int) result.get("Status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (status == 200) {

                if (result.has("Object")) {

                    try {
                        Gson gson = new Gson();

                        JSONObject object = result.getJSONObject("Object");

                        PartidaData[] aux = gson.fromJson(object.getString("itens"), PartidaData[].class);
                        // getInt throws when hide is missing, which lands in the catch below and
                        // leaves the tabs empty.
                        Integer hide = object.getInt("hide");

                        List<PartidaData> datas;

                        // Gson gives null when itens holds the JSON null, in which case nothing is
                        // shown.
                        if (aux != null) {
                            datas = new ArrayList<>(Arrays.asList(aux));
                            configurePartidas(datas, hide);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }


        }
    }

    /**
     * Failures are ignored, leaving the pager without pages.
     */
    @Override
    public void OnAsyncOperationError(int opId, JSONObject result) {

    }
}
