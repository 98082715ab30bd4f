/*
 * Shows an athlete's statistics in a RadioChartView, with three data sets chosen by a RadioGroup.
 * The athlete id travels in the fragment arguments and is read back in onCreateView, after which
 * initRadio requests the first set and wires the buttons. Each set is fetched once and cached in
 * firt, second or tirth, and later selections redraw from the cache. Replies pass through
 * CallHandler and handlerOp to OnAsyncOperationSuccess, which stores the parsed, rotated values
 * and calls the matching get method again to draw them.
 */
package fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import data.GraficValues;

import io.gremio.app.MainActivity;
import io.gremio.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AsyncOperation;
import utils.UTILS;

import view.RadioChartView;

public class AtletaChartFragment extends MainFragment implements AsyncOperation.IAsyncOpCallback {

    /**
     * Each id marks one of the three chart requests and matches the t parameter sent with it, so
     * each reply lands in the right cache.
     */
    private static final int OP_ID_JOGADOR_CHART_1 = 1;
    private static final int OP_ID_JOGADOR_CHART_2 = 2;
    private static final int OP_ID_JOGADOR_CHART_3 = 3;

    static class ViewHolder {
        RadioGroup radioGroup;
        RadioChartView radio;

        public ViewHolder(View v) {
            radio = v.findViewById(R.id.radio_dados_atleta);
            radioGroup = v.findViewById(R.id.reg_radio_atleta);
        }
    }

    ViewHolder mHolder;
    int idAtleta;
    /**
     * Caches for the three data sets; an empty list means not yet loaded, so the get methods
     * request it instead of drawing.
     */
    List<GraficValues> firt = new ArrayList<>(), second = new ArrayList<>(), tirth = new ArrayList<>();

    public AtletaChartFragment() {
    }

    public AtletaChartFragment(int id) {
        this.idAtleta = id;
        // The system makes the fragment again through the no-argument constructor, with these
        // arguments.
        Bundle args = new Bundle();
        args.putInt("id", id);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_atleta_chart, container, false);
        mHolder = new ViewHolder(view);
        // Reading the id back here covers a fragment recreated through the no-argument
        // constructor, where idAtleta would otherwise stay 0.
        if (getArguments() != null)
            idAtleta = getArguments().getInt("id");
        initRadio();
        return view;
    }

    void initRadio() {
        Hashtable paramsFirt = new Hashtable();
        paramsFirt.put("id", idAtleta);
        paramsFirt.put("t", 1);
        AsyncOperation op1 = new AsyncOperation(getActivity(), 35, OP_ID_JOGADOR_CHART_1, this);
        op1.execute(paramsFirt);

        // The first button is checked before the listener is attached, so this initial check
        // triggers neither a redraw nor a second request; the group needs at least one child.
        mHolder.radioGroup.check(mHolder.radioGroup.getChildAt(0).getId());
        mHolder.radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // The position of the checked button among the group's children picks the data set; a
            // position outside 0 to 2 matches no case and does nothing.
            int selectedBtn = group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
            switch (selectedBtn) {
                case 0: {
                    getFirtRadio();

                    // Besides the chart data, each selection starts a separate operation with 74
                    // and a string of the button number, an @ and the athlete id, for example 1@42
                    // for athlete 42; its reply goes to MainActivity.emptyAsync.
                    AsyncOperation stats1 = new AsyncOperation(activity, 6, 999,
                            MainActivity.emptyAsync, 74, "1@"+idAtleta);
                    stats1.execute();
                    break;
                }
                case 1: {
                    getSecondRadio();

                    AsyncOperation stats2 = new AsyncOperation(activity, 6, 999,
                            MainActivity.emptyAsync, 74, "2@"+idAtleta);
                    stats2.execute();
                    break;
                }
                case 2: {
                    getTirthRadio();

                    AsyncOperation stats3 = new AsyncOperation(activity, 6, 999,
                            MainActivity.emptyAsync, 74, "3@"+idAtleta);
                    stats3.execute();
                    break;
                }
            }
        });

    }

    /**
     * Requests data set 1 when its cache is empty and otherwise draws the cached values; the
     * success handler calls this again after filling the cache, which then takes the drawing
     * branch.
     */
    void getFirtRadio() {
        if (firt == null || firt.size() == 0) {
            Hashtable paramsFirt = new Hashtable();
            paramsFirt.put("id", idAtleta);
            paramsFirt.put("t", 1);
            AsyncOperation op1 = new AsyncOperation(getActivity(), 35, OP_ID_JOGADOR_CHART_1, this);
            op1.execute(paramsFirt);
        } else {
            changeRadioValues(this.firt);
        }
    }

    /**
     * Same pattern as getFirtRadio for data set 2 and the second cache.
     */
    void getSecondRadio() {
        if (second == null || second.size() == 0) {
            Hashtable paramsSecond = new Hashtable();
            paramsSecond.put("id", idAtleta);
            paramsSecond.put("t", 2);
            AsyncOperation op2 = new AsyncOperation(getActivity(), 35, OP_ID_JOGADOR_CHART_2, this);
            op2.execute(paramsSecond);
        } else {
            changeRadioValues(this.second);
        }
    }

    /**
     * Same pattern for data set 3 and the third cache.
     */
    void getTirthRadio() {
        if (tirth == null || tirth.size() == 0) {
            Hashtable paramsThirt = new Hashtable();
            paramsThirt.put("id", idAtleta);
            paramsThirt.put("t", 3);
            AsyncOperation op3 = new AsyncOperation(getActivity(), 35, OP_ID_JOGADOR_CHART_3, this);
            op3.execute(paramsThirt);
        } else {
            changeRadioValues(this.tirth);
        }
    }

    void changeRadioValues(List<GraficValues> radioValues) {
        mHolder.radio.changeValues(radioValues);
    }

    // Moves the first two values to the end of the list.

    List<GraficValues> adjustValues(List<GraficValues> values) {
        // Works in place on a resizable list: for [A, B, C, D] the loop gives [B, C, D, A] and
        // then [C, D, A, B]. A one-item list is unchanged; an empty list would throw, which
        // callers avoid by checking the length first.
        GraficValues aux;
        for (int i = 0; i < 2; i++) {
            aux = values.get(0);
            values.add(aux);
            values.remove(0);
        }
        return values;
    }

    //region Receiving Handlers Implementation

    private Handler handlerOp = new Handler(message -> {
        int opId;
        JSONObject response;
        boolean flagOk;

        // Unpacks the opId, response and success flag from the bundle CallHandler built; invalid
        // JSON is logged and the message dropped.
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

    @Override
    public void CallHandler(int opId, JSONObject response, boolean flagOk) {
        // Posts the reply to handlerOp, whose thread then runs the success or error callback; the
        // JSON travels as a string because a Bundle cannot carry a JSONObject.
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

        try {
            // Every exact "max":0 in the reply text becomes "max":1 before anything is parsed, so
            // {"max":0} is read as max 1; this applies to all three data sets.
            result = new JSONObject(result.toString().replaceAll("\"max\":0", "\"max\":1"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        switch (opId) {
            case OP_ID_JOGADOR_CHART_1: {
                int status = 0;

                if (result.has("Status")) {
                    try {
                        // Status starts at 0, so a reply without it is skipped by the 200 check.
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

                            GraficValues[] aux = gson.fromJson(object.getString("itens"), GraficValues[].class);

                            List<GraficValues> values;

                            // A null or empty array leaves the cache empty, so the next selection
                            // of this button requests it again.
                            if (aux != null && aux.length > 0) {
                                // Arrays.asList is fixed-size, so it is copied into an ArrayList
                                // before adjustValues adds and removes items.
                                values = adjustValues(new ArrayList<>(Arrays.asList(aux)));
                                this.firt = values;
                                getFirtRadio();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }
                break;
            }
            case OP_ID_JOGADOR_CHART_2: {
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

                            GraficValues[] aux = gson.fromJson(object.getString("itens"), GraficValues[].class);

                            List<GraficValues> values;

                            if (aux != null && aux.length > 0) {
                                // Same handling as the first case, filling the second cache.
                                values = adjustValues(new ArrayList<>(Arrays.asList(aux)));
                                this.second = values;
                                getSecondRadio();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }
                break;
            }
            case OP_ID_JOGADOR_CHART_3: {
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

                            GraficValues[] aux = gson.fromJson(object.getString("itens"), GraficValues[].class);

                            List<GraficValues> values;

                            if (aux != null && aux.length > 0) {
                                // Same handling again for the third cache.
                                values = adjustValues(new ArrayList<>(Arrays.asList(aux)));
                                this.tirth = values;
                                getTirthRadio();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }
                break;
            }
        }
    }

    /**
     * Errors are ignored; the matching cache stays empty, so selecting that button again repeats
     * the request.
     */
    @Override
    public void OnAsyncOperationError(int opId, JSONObject result) {

    }

    //endregion

}
