/*
 * Drives the app's games screens (polls, match predictions, quiz, line-up, rankings) under
 * Robolectric against the shared server fixture, checking both what the screens show and what the
 * server records. Static helpers log in, open the Games tab and one of its inner tabs, wait for
 * texts and rows, and tap views. The tests then compare on-screen texts with worked values and
 * read coin balances straight from the server's user record. Tests that alter served content take
 * a deepCopy first and put the original back in a finally block, so later tests see the seeded
 * data.
 */
package io.gremio.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import adapter.AdapterPalpitesList;
import adapter.AdapterPlayerSelector;
import adapter.QuizAdapter;
import data.AtletaData;
import data.PalpiteData;
import data.PositonData;
import data.QuizData;

import static io.gremio.app.ContentJobsTest.lista;
import static io.gremio.app.ContentJobsTest.reusada;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J16–J20: polls, predictions, quiz, line-up, rankings. */
public class GamesJobsTest extends AppTest {
    static int moedas(String email) {
        // Reads the balance from the server's user record, not from the screen, so a coin
        // assertion holds even before any screen refreshes.
        return server.user(email).get("moedas").getAsInt();
    }

    /** Logs in, opens the bottom bar's Games tab ("functions") and its inner tab. */
    static StartMenuActivity jogos(String email, int aba) {
        // Every account these tests create shares this password, so logging in by email alone is
        // enough here.
        return jogos(loginAs(email, "123456"), aba);
    }

    /** The bottom bar answers once the version check has hidden the loading card. */
    static StartMenuActivity pronto(StartMenuActivity menu) {
        // Taps made before the loading card is gone may not reach the bottom bar, so every
        // navigation helper starts here.
        waitFor(() -> menu.findViewById(R.id.loading_card).getVisibility() == View.GONE);
        return menu;
    }

    /**
     * Brings an already logged-in menu to a Games inner tab: first the bottom bar's functions
     * item, then a wait until the tab strip exists, then the tab itself.
     */
    static StartMenuActivity jogos(StartMenuActivity menu, int aba) {
        pronto(menu);
        toca(menu, R.id.functions);
        waitFor(() -> menu.findViewById(R.id.tab_games) != null);
        aba(menu, aba);
        return menu;
    }

    static void aba(Activity menu, int aba) {
        TabLayout tabs = menu.findViewById(R.id.tab_games);
        // Only a tab other than the current one is selected; either way the half-second idle below
        // still runs, so the caller always gets a settled screen.
        if (tabs.getSelectedTabPosition() != aba) tabs.getTabAt(aba).select();
        // Advances the main looper by half a second of simulated time, so the posted work of the
        // tab change runs before the caller looks at the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));  // the tab's screen replaces the last one
    }

    static String texto(Activity a, int id) {
        return texto(a.getWindow().getDecorView(), id);
    }

    /**
     * A missing view gives "" instead of throwing, so a wait can keep polling a screen that has
     * not been built yet.
     */
    static String texto(View root, int id) {
        TextView v = root.findViewById(id);
        return v == null ? "" : v.getText().toString();
    }

    static String textos(View v, int... ids) {
        StringBuilder b = new StringBuilder();
        // A space goes in only once the builder holds text, so leading empty texts vanish: texts
        // "", "" and "Novato" join to "Novato", while "2", "1" and "Everton Cebola" join to "2 1
        // Everton Cebola".
        for (int id : ids) b.append(b.length() > 0 ? " " : "").append(texto(v, id));
        return b.toString();
    }

    static void espera(Activity a, int id, String esperado) {
        // Matches the whole text exactly; a partial or differently formatted text keeps the wait
        // going.
        waitFor(() -> texto(a, id).equals(esperado));
    }

    static void pergunta(Activity a, String texto) {
        espera(a, R.id.txt_description_quiz, texto);
    }

    static View linha(RecyclerView rv, int pos) {
        // The RecyclerView only creates a holder for a laid-out position, so the row is scrolled
        // into view first and then awaited before its item view is returned.
        rv.scrollToPosition(pos);
        waitFor(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static void toca(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String toast() {
        // String.valueOf turns a null toast text into the string "null", so comparisons with
        // equals never hit a null reference.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /**
     * The five polls in the order the Polls tab serves them; the skip tests walk through them in
     * this order.
     */
    static final String P1 = "Quem foi o melhor em campo no último jogo?", P2 = "Qual camisa você prefere?",
            P3 = "Qual benefício você mais usa?", P4 = "Como você vai ao estádio?", P5 = "O que você quer ver no aplicativo?";

    /** Waits for the poll question, then taps "next" (a skip while unanswered). */
    static void proxima(Activity menu, String pergunta) {
        // Waiting for the question first makes the tap land on that poll and not on the one shown
        // before.
        pergunta(menu, pergunta);
        toca(menu, R.id.view_next);
    }

    /** J16: a pick shows each answer's share with the new vote and credits the coins; next; Home's cards. */
    @Test
    public void answerPoll() {
        // A fresh account starts at 0 coins with no poll answered, so the coin counts below are
        // exact.
        String email = novaConta();
        StartMenuActivity menu = jogos(email, 0);
        pergunta(menu, P1);
        ViewGroup rows = menu.findViewById(R.id.view_results_quiz);
        // The first poll offers three answers.
        assertEquals(3, rows.getChildCount());
        rows.getChildAt(0).performClick();
        // Answering one poll credits 5 coins, read from the server record.
        waitFor(() -> moedas(email) == 5);
        ViewGroup depois = menu.findViewById(R.id.view_results_quiz);
        // The share includes the new vote: 43 of 91 is 0.47252, printed with two decimals as
        // 47.25%.
        assertEquals("47.25%", texto(depois.getChildAt(0), R.id.txt_porc));  // (42 + 1) of 91 votes
        // The second answer's share is unchanged by the vote: 30 of 91 is 0.32967, shown as
        // 32.97%.
        assertEquals("32.97%", texto(depois.getChildAt(1), R.id.txt_porc));
        depois.getChildAt(1).performClick();  // one answer per question
        proxima(menu, P1);
        pergunta(menu, P2);
        assertEquals(5, moedas(email));
        // Home's cards carry the shares loaded with the session, so only the question and the
        // percent sign are compared.
        toca(menu, R.id.home);  // Home's poll cards (shares as loaded with the session)
        espera(menu, R.id.txt_moedas, "5");
        waitFor(() -> menu.findViewById(R.id.last_pesquisa_pager) != null);
        View card = linha(menu.findViewById(R.id.last_pesquisa_pager), 0);
        // Stripping digits, commas and dots from a text such as "47.25%" leaves "%", so the check
        // holds whatever share the card shows.
        assertEquals(P1 + " %", texto(card, R.id.txt_description_quiz) + " " + texto(card, R.id.txt_porc).replaceAll("[\\d,.]", ""));
    }

    /** J16 back from the background: a games tab tapped loads once; a poll opened from Home's banner shows its question again. */
    @Test
    public void pollsBackFromBackground() {
        // Opens the Polls tab and waits for the first question, so the background trip starts from
        // a loaded screen.
        StartMenuActivity menu = jogos(novaConta(), 0);
        pergunta(menu, P1);
        // Takes the menu through background and back before any tab change, which is the case
        // under test.
        controller(menu).pause().stop().restart().resume();
        int toques = server.trackingHits(37);
        aba(menu, 1);
        // The second of waitMillis(1000) below gives any duplicate request time to arrive, so the
        // equality proves exactly one new hit and not merely at least one.
        waitFor(() -> server.trackingHits(37) > toques);
        waitMillis(1000);
        assertEquals(toques + 1, server.trackingHits(37));

        // The copy is the one changed; the untouched original is what the finally block restores.
        JsonElement extras = server.content("extras");
        JsonObject banner = extras.deepCopy().getAsJsonObject();
        // The banner is reconfigured to mode 1, type 10 and value 2; the test then expects the
        // banner to open on the second poll.
        banner.getAsJsonObject("banner").addProperty("mode", 1);
        banner.getAsJsonObject("banner").addProperty("t", 10);  // a poll
        banner.getAsJsonObject("banner").addProperty("v", 2);
        server.setContent("extras", banner);
        try {
            // A new account logs in after the change, so its Home loads the altered banner.
            StartMenuActivity home = pronto(loginAs(novaConta(), "123456"));
            waitFor(() -> home.findViewById(R.id.view_banner_loja) != null && home.findViewById(R.id.view_banner_loja).isShown());
            toca(home, R.id.view_banner_loja);
            pergunta(home, P2);
            // Going to the background on the poll opened from the banner must keep that poll's
            // question on screen, checked by the wait inside proxima.
            controller(home).pause().stop().restart().resume();
            proxima(home, P2);
            // After skipping P2, the flow is expected to come round to P1.
            pergunta(home, P1);
        } finally {
            // Puts the seeded extras back even when an assertion above failed.
            server.setContent("extras", extras);
        }
    }

    /** J16 rules: skip, exclusive only for premium, empty open answer refused, "all answered". */
    @Test
    public void pollRules() {
        // Plays the rule checks on one fresh account, then repeats the exclusive poll with a
        // premium one.
        String email = novaConta();
        StartMenuActivity menu = jogos(email, 0);
        // Skipping two polls earns nothing, which the zero balance further down confirms.
        proxima(menu, P1);
        proxima(menu, P2);
        pergunta(menu, P3);
        ViewGroup rows = menu.findViewById(R.id.view_results_quiz);
        // P3 is the exclusive poll; without premium the tap changes nothing.
        rows.getChildAt(0).performClick();  // exclusive, not premium: ignored
        // The share stays hidden, showing that no vote was taken.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.txt_porc).getVisibility());
        proxima(menu, P3);
        proxima(menu, P4);
        pergunta(menu, P5);
        // Skips and the refused exclusive tap have left the balance at 0.
        assertEquals(0, moedas(email));
        EditText resposta = menu.findViewById(R.id.edt_answer);
        // Only spaces count as empty, so the send is refused with the field error below.
        resposta.setText("   ");
        toca(menu, R.id.btn_enviar);
        assertEquals(menu.getString(R.string.escreva_sua_resposta_antes_de_enviar), String.valueOf(resposta.getError()));
        resposta.setText("Mais shows no intervalo");
        toca(menu, R.id.btn_enviar);
        // The open answer credits 10 coins, taking the balance from 0 to 10.
        waitFor(() -> moedas(email) == 10);
        proxima(menu, P5);
        // Skipping the last poll leaves nothing unanswered, so the screen title switches to the
        // all-answered message.
        espera(menu, R.id.txt_nome_quiz, menu.getString(R.string.todas_as_pesquisas_foram_respondidas));

        String premium = novaConta();
        // The premium flag is set on the server before logging in, so the session starts premium.
        server.setPremium(premium, true);
        StartMenuActivity home = loginAs(premium, "123456");  // Home stores the profile (std 1)
        // Waits until the stored profile JSON under that preference key holds std 1, so the Games
        // tab opens with the premium state already stored.
        waitFor(() -> MainActivity.prefs.getString("prts:user:11FsERsC$*sdaQ!2", "").contains("\"std\":1"));
        StartMenuActivity menu2 = jogos(home, 0);
        proxima(menu2, P1);
        proxima(menu2, P2);
        pergunta(menu2, P3);
        ((ViewGroup) menu2.findViewById(R.id.view_results_quiz)).getChildAt(0).performClick();
        // For the premium account the exclusive tap counts, and the balance reaches 15.
        waitFor(() -> moedas(premium) == 15);
    }

    /** J16/J17/J19 rules: a row reused for another poll, athlete or prediction shows only that one's answers,
     *  shirt and position, and score line. */
    @Test
    public void reusedRowsShowTheirOwnItem() {
        // These checks need only a screen to inflate rows into; no server call is made.
        Activity tela = ContentJobsTest.tela();
        // The first poll has two answers and the second has one.
        View enquete = reusada(new QuizAdapter(tela, lista(QuizData[].class,
                "[{'respostas':[{'resposta':'Sim','qtd':3},{'resposta':'Não','qtd':5}]},{'respostas':[{'resposta':'Azul','qtd':1}]}]")), 0, 0, 1);
        // A row first bound to the two-answer poll and then to the one-answer poll ends with a
        // single result row, not three.
        assertEquals(1, ((ViewGroup) enquete.findViewById(R.id.view_results_quiz)).getChildCount());
        // Only the first athlete has a shirt and position.
        View atleta = reusada(new AdapterPlayerSelector(tela, lista(AtletaData[].class, "[{'id':1,'nome':'Muralha','camisa':1,'pos':'1'},{'id':2,'nome':'Novato'}]"),
                lista(PositonData[].class, "[{'id':1,'nome':'Goleiro'}]"), null), 0, 1);
        // Once reused for the second athlete, shirt and position are empty, so textos gives back
        // only the name.
        assertEquals("Novato", textos(atleta, R.id.txt_camisa, R.id.txt_pos, R.id.txt_nome));
        // Only the first prediction has penalty scores; the other two are empty.
        View palpite = reusada(new AdapterPalpitesList(tela, lista(PalpiteData[].class, "[{'penC1':'4','penC2':'3'},{},{}]"), null), 0, 1);
        // Rebound to a prediction without penalties, the row shows the versus mark and hides the
        // draw line.
        assertEquals(View.VISIBLE, palpite.findViewById(R.id.txt_versus).getVisibility());
        assertEquals(View.GONE, palpite.findViewById(R.id.txt_empate).getVisibility());
    }

    /** Answers the open prediction (score, yes/no, athlete) and sends it. */
    static void palpitar(Activity menu, String g1, String g2, int simNao, int atleta) {
        // The intro page must be built before its next button is used.
        intro(menu);
        // The same button moves forward through every page and finally sends.
        View btn = menu.findViewById(R.id.btn_next);
        btn.performClick();
        ((EditText) menu.findViewById(R.id.edt_club_1)).setText(g1);
        ((EditText) menu.findViewById(R.id.edt_club_2)).setText(g2);
        // Moves from the score page to the yes/no page.
        btn.performClick();
        ((RadioGroup) menu.findViewById(R.id.radio_palpites)).getChildAt(simNao).performClick();
        // Moves from the yes/no page to the athlete page.
        btn.performClick();
        atleta(menu, atleta);
        // All three questions must count as answered before the last tap sends.
        assertEquals("3/3", texto(menu, R.id.txt_quantidade));
        btn.performClick();
    }

    static void intro(Activity menu) {
        // The intro page carries the deadline text, so its presence marks the prediction as
        // loaded.
        waitFor(() -> menu.findViewById(R.id.txt_expiration) != null);
    }

    /** Picks the athlete at the picker's position for the athlete question. */
    static void atleta(Activity menu, int pos) {
        // The player picker opens from the athlete field and lists athletes in a RecyclerView.
        toca(menu, R.id.txt_jogador);
        RecyclerView rv = menu.findViewById(R.id.recycle_atletas);
        // Rows are only tapped once the picker has an adapter and is on screen.
        waitFor(() -> rv.getAdapter() != null && rv.isShown());
        linha(rv, pos).performClick();
    }

    /** J17: a prediction is sent; reopened, it shows the values the server keeps. */
    @Test
    public void predictMatch() {
        // A fresh account has no prediction yet, so the open prediction starts on its intro.
        String email = novaConta();
        StartMenuActivity menu = jogos(email, 1);
        palpitar(menu, "2", "1", 1, 16);  // 2x1, "Não", Everton Cebola
        // After sending, a result page is added after the questions.
        ViewGroup paginas = menu.findViewById(R.id.view_content);
        waitFor(() -> paginas.getChildCount() == 5);  // intro, 3 questions, result
        // Leaving the tab and coming back reloads the prediction from the server, so the checks
        // below read stored values, not the inputs typed earlier.
        aba(menu, 0);
        aba(menu, 1);
        // A sent prediction shows the see-predictions label on its button.
        espera(menu, R.id.btn_next, menu.getString(R.string.ver_palpites));
        assertEquals("2 1 Everton Cebola", textos(menu.getWindow().getDecorView(), R.id.edt_club_1, R.id.edt_club_2, R.id.txt_jogador));
        // Index 1 in the yes/no group is the second option, the one chosen when sending.
        assertTrue(((RadioButton) ((RadioGroup) menu.findViewById(R.id.radio_palpites)).getChildAt(1)).isChecked());
    }

    /** J17 rules: expired is inert; incomplete is not sent; a second send gets "already sent" (202). */
    @Test
    public void predictionRules() {
        // perto is a copy with the open prediction's times changed; antes stays untouched for the
        // restore.
        JsonElement antes = server.content("palpites"), perto = antes.deepCopy();
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // The third prediction is changed: its game is 30 minutes ahead, but its deadline passed
        // 30 minutes ago.
        JsonObject p3 = perto.getAsJsonArray().get(2).getAsJsonObject();  // the open one: game in 30 min, deadline gone
        p3.addProperty("dataHoraJogo", LocalDateTime.now().plusMinutes(30).format(f));
        p3.addProperty("expire", LocalDateTime.now().minusMinutes(30).format(f));
        String email = novaConta();
        // The new account logs in after the change, so its tab loads the expired prediction.
        server.setContent("palpites", perto);
        StartMenuActivity menu;
        try {
            menu = jogos(email, 1);
            intro(menu);
            View btn = menu.findViewById(R.id.btn_next);
            // An expired prediction's button is drawn at half opacity.
            assertEquals(0.5f, btn.getAlpha(), 0.01f);
            // The tap is ignored: the page indicator stays hidden because the intro is still
            // shown.
            btn.performClick();
            assertFalse(menu.findViewById(R.id.view_indicator).isShown());  // still on the intro
        } finally {
            // Restores the seeded predictions before the tab switch below reloads them.
            server.setContent("palpites", antes);
        }
        aba(menu, 0);
        aba(menu, 1);
        intro(menu);
        View btn = menu.findViewById(R.id.btn_next);
        // Four taps go from the intro through the three questions to the send with nothing
        // answered.
        for (int k = 0; k < 4; k++) btn.performClick();  // to the last page without answering
        // Sending with unanswered questions shows this toast and sends nothing.
        assertEquals(menu.getString(R.string.responda_todos_os_palpites), toast());

        toca(menu, R.id.txt_voltar);  // back to the yes/no page
        ((RadioGroup) menu.findViewById(R.id.radio_palpites)).getChildAt(0).performClick();
        // From the yes/no page, this goes on to the athlete page.
        toca(menu, R.id.txt_proxima);
        atleta(menu, 14);
        btn.performClick();  // a double tap sends it twice
        btn.performClick();
        // The second send is expected to come back with the already-sent message, shown as a
        // toast.
        waitFor(() -> toast().equals("Você já realizou o palpite"));
    }

    /** J17 rules: a second score question left blank counts as 0 to 0, so the prediction is sent. */
    @Test
    public void predictionBlankScoreIsNil() {
        // mais is the copy given an extra question; antes is restored in the finally block.
        JsonElement antes = server.content("palpites"), mais = antes.deepCopy();
        JsonObject p3 = mais.getAsJsonArray().get(2).getAsJsonObject();
        // Copies the first question, the score one, and gives it id 34, so it joins as a second
        // score question.
        JsonObject placar = p3.getAsJsonArray("perguntas").get(0).getAsJsonObject().deepCopy();
        placar.addProperty("id", 34);
        p3.getAsJsonArray("perguntas").add(placar);  // page 4: a second score
        // The account is made and logged in after the change, so it loads four questions.
        String email = novaConta();
        server.setContent("palpites", mais);
        try {
            StartMenuActivity menu = jogos(email, 1);
            intro(menu);
            View btn = menu.findViewById(R.id.btn_next);
            btn.performClick();
            ((EditText) menu.findViewById(R.id.edt_club_1)).setText("2");
            ((EditText) menu.findViewById(R.id.edt_club_2)).setText("1");
            btn.performClick();
            ((RadioGroup) menu.findViewById(R.id.radio_palpites)).getChildAt(0).performClick();
            btn.performClick();
            atleta(menu, 14);
            // Goes on to the fourth page, the second score, and leaves it blank.
            btn.performClick();
            // The blank score still counts as answered: 4 of 4.
            assertEquals("4/4", texto(menu, R.id.txt_quantidade));
            btn.performClick();
            ViewGroup paginas = menu.findViewById(R.id.view_content);
            // Being sent adds the result page: intro, four questions, result make six.
            waitFor(() -> paginas.getChildCount() == 6);  // intro, 4 questions, result
        } finally {
            server.setContent("palpites", antes);
        }
    }

    /** J17 history: the seeded user's scored predictions and one's detail. */
    @Test
    public void predictionHistory() {
        // The seeded account already has scored predictions, so a history exists to open.
        StartMenuActivity menu = jogos("torcedor@clube.com.br", 1);
        // The see-all button is shown only once the history has loaded.
        waitFor(() -> menu.findViewById(R.id.btn_ver_todos) != null && menu.findViewById(R.id.btn_ver_todos).isShown());
        toca(menu, R.id.btn_ver_todos);
        Activity lista = next(menu);
        RecyclerView rv = lista.findViewById(R.id.recycker_palpites);
        // At least two rows are needed, since the last two are checked.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 2);
        int n = rv.getAdapter().getItemCount();
        View copa = linha(rv, n - 2);
        // The second-to-last row: a round name, 3 right answers, +30 coins.
        assertEquals("Oitavas de final 3 +30", textos(copa, R.id.txt_rodada, R.id.txt_acertos, R.id.txt_moedas));
        View brasileiro = linha(rv, n - 1);
        // The last row: round 17, 2 right answers, +20 coins.
        assertEquals("Rodada 17 2 +20", textos(brasileiro, R.id.txt_rodada, R.id.txt_acertos, R.id.txt_moedas));
        brasileiro.performClick();
        Activity detalhe = next(lista);
        // The detail is read only once its total shows 3 questions.
        espera(detalhe, R.id.txt_total, "3");
        // 2 right and 1 wrong out of 3, worth +20 coins.
        assertEquals("2 1 +20", textos(detalhe.getWindow().getDecorView(), R.id.txt_acertos, R.id.txt_erros, R.id.txt_moedas));
        assertEquals(3, ((RecyclerView) detalhe.findViewById(R.id.view_respostas)).getAdapter().getItemCount());

        // the last row bound twice before the next page answers: that page is asked for once
        waitMillis(1000);
        // The counter is read only after the second of waitMillis(1000), so earlier page requests
        // are already counted.
        int pedidos = server.trackingHits(151);
        RecyclerView.Adapter a = rv.getAdapter();
        // Binds the last position twice through new holders, as a list does when it reaches its
        // end twice before the next page arrives.
        a.bindViewHolder(a.createViewHolder(rv, 0), n - 1);
        a.bindViewHolder(a.createViewHolder(rv, 0), n - 1);
        waitMillis(1000);
        // Exactly one more request means the second bind did not ask for the same page again.
        assertEquals(pedidos + 1, server.trackingHits(151));
    }

    /** A game's push selects its tab (0 polls, 1 predictions, 2 quiz). */
    @Test
    public void pushSelectsItsGamesTab() {
        loginAs("torcedor@clube.com.br", "123456");
        // Each pair gives a push type and the inner tab it should select: 3 to polls, 4 to
        // predictions, 2 to quiz.
        int[][] casos = {{3, 0}, {4, 1}, {2, 2}};
        for (int[] caso : casos) {
            Bundle b = new Bundle();
            b.putInt("t", caso[0]);
            // Each case opens a fresh menu from an intent carrying screen key 4 and the push's
            // bundle.
            Activity menu = open(new Intent(RuntimeEnvironment.getApplication(), StartMenuActivity.class).putExtra("screenKey", 4).putExtra("pushBundle", b));
            waitFor(() -> menu.findViewById(R.id.tab_games) != null);
            // The selected tab position must match the push type's tab.
            assertEquals(caso[1], ((TabLayout) menu.findViewById(R.id.tab_games)).getSelectedTabPosition());
        }
    }

    /** Taps the quiz option with that text. */
    static void escolhe(Activity quiz, String resposta) {
        // Options are matched by their answer text, not by position.
        ViewGroup ops = quiz.findViewById(R.id.view_quiz_options);
        for (int k = 0; k < ops.getChildCount(); k++)
            if (texto(ops.getChildAt(k), R.id.txt_answer).equals(resposta)) {
                ops.getChildAt(k).performClick();
                return;
            }
        // An option missing from the screen fails the test right away instead of waiting.
        throw new AssertionError("no option " + resposta);
    }

    static String status(Activity quiz) {
        // Holds the outcome of the current question, such as right, wrong or time up.
        return texto(quiz, R.id.txt_game_status);
    }

    /** Taps the Quiz tab's category row: its play button. */
    static View categoria(Activity menu, int pos) {
        RecyclerView cats = menu.findViewById(R.id.view_categorias);
        waitFor(() -> cats.getAdapter() != null && cats.getAdapter().getItemCount() > pos);
        // Tapping a row selects that category; the play button then starts it.
        linha(cats, pos).performClick();
        return menu.findViewById(R.id.btn_quiz_play);
    }

    static Intent abreQuiz(Activity menu, int pos) {
        categoria(menu, pos).performClick();
        // Returns the intent the menu started, so the caller chooses how to open the quiz.
        return nextIntent(menu);
    }

    /** J18: a right answer scores, new badge; leaving is a timeout; Home's balance refreshed. */
    @Test
    public void playQuiz() {
        // A fresh account starts at 0 coins with no badge.
        String email = novaConta();
        StartMenuActivity menu = jogos(email, 2);
        Intent it = abreQuiz(menu, 0);
        controller(menu).pause().stop();  // the quiz covers the menu
        // Builds the quiz from the menu's intent under its own controller, so the test can move it
        // through background and back.
        ActivityController<QuizActivity> c = Robolectric.buildActivity(QuizActivity.class, it).setup();
        QuizActivity quiz = c.get();
        pergunta(quiz, "Em que ano o clube foi fundado?");
        // The first of four questions.
        assertEquals("1/4", texto(quiz, R.id.txt_quiz_number));
        escolhe(quiz, "1903");
        assertEquals(quiz.getString(R.string.voce_acertou), status(quiz));
        // A right answer earns 10 coins.
        assertEquals("+10", texto(quiz, R.id.txt_game_coin));
        // The first right answer starts a badge screen.
        Activity badge = next(quiz);
        c.pause().stop();  // the badge covers the quiz
        assertEquals("Primeiro acerto", texto(badge, R.id.txt_title));
        toca(badge, R.id.btn_next);
        // The badge's next button closes it.
        assertTrue(badge.isFinishing());
        c.restart().resume();  // back on the answered question: it stays answered
        assertEquals(quiz.getString(R.string.voce_acertou), status(quiz));
        // The server's balance is 10 after one right answer.
        assertEquals(10, moedas(email));
        toca(quiz, R.id.btn_next_quiz);
        pergunta(quiz, "Qual é a cor principal do uniforme?");
        c.pause().stop().restart().resume();  // left and came back: time is up
        // A timeout costs 2 coins: 10 − 2 = 8.
        waitFor(() -> moedas(email) == 8);
        assertEquals(quiz.getString(R.string.tempo_acabou), status(quiz));
        assertEquals("-2", texto(quiz, R.id.txt_game_coin));
        toca(quiz, R.id.txt_sair);
        // Leaving the quiz gives result code 2.
        assertEquals(2, shadowOf(quiz).getResultCode());
        controller(menu).restart();
        // Hands the quiz's result to the menu, as the intent it started, before the menu resumes.
        shadowOf(menu).receiveResult(it, 2, shadowOf(quiz).getResultIntent());
        controller(menu).resume();
        toca(menu, R.id.home);
        // Home shows the balance the server holds after the quiz.
        espera(menu, R.id.txt_moedas, "8");
        toca(menu, R.id.btn_quiz_play);  // Home's quiz card opens the quiz with questions left
        // The card is expected to open the quiz whose id is 1.
        assertEquals(1, nextIntent(menu).getIntExtra("id", 0));
        waitMillis(1000);  // Home's other answers (its field) land before the test ends
    }

    /** J18 rules: one pick per question, timer timeout, wrong answer, end popup; a finished quiz is inert. */
    @Test
    public void quizRules() {
        // longa is the copy with a longer timer; antes is restored in the finally block.
        JsonElement antes = server.content("quizzes"), longa = antes.deepCopy();
        // The second quiz's second question gets 30 seconds.
        longa.getAsJsonArray().get(1).getAsJsonObject().getAsJsonArray("perguntas").get(1).getAsJsonObject().addProperty("tempo", 30);
        server.setContent("quizzes", longa);
        try {
            // The steps run in the overload below, so the finally block restores quizzes even when
            // a step fails.
            quizRules(novaConta());
        } finally {
            server.setContent("quizzes", antes);
        }
    }

    void quizRules(String email) {
        // The quiz from the second category is the one given the 30-second question.
        StartMenuActivity menu = jogos(email, 2);
        QuizActivity quiz = (QuizActivity) open(abreQuiz(menu, 1));
        pergunta(quiz, "Quem é o maior artilheiro da história?");
        escolhe(quiz, "Alcindo");
        // Only the first pick counts; the second tap changes nothing, so the status stays right.
        escolhe(quiz, "Renato");
        assertEquals(quiz.getString(R.string.voce_acertou), status(quiz));
        // The right-answer counter reads 1.
        assertEquals("1 " + quiz.getString(R.string.acerto), texto(quiz, R.id.txt_quiz_number_acertos));
        // One right answer: 10 coins.
        waitFor(() -> moedas(email) == 10);
        toca(quiz, R.id.btn_next_quiz);
        pergunta(quiz, "Qual goleiro defendeu três pênaltis na final?");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));  // this question has 30 s, not the first one's 15
        assertFalse(quiz.getString(R.string.tempo_acabou).equals(status(quiz)));
        // 16 + 16 = 32 seconds passes the 30 the question gives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));  // its 30 s run out
        assertEquals(quiz.getString(R.string.tempo_acabou), status(quiz));
        // The timeout takes 2 coins: 10 − 2 = 8.
        waitFor(() -> moedas(email) == 8);
        toca(quiz, R.id.btn_next_quiz);
        pergunta(quiz, "Quem marcou o gol do título mundial?");
        escolhe(quiz, "Tarciso");
        // A wrong answer shows the wrong status.
        assertEquals(quiz.getString(R.string.voce_errou), status(quiz));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        // The last question was answered, so the end popup appears.
        assertEquals(quiz.getString(R.string.parabens_peruntas), String.valueOf(shadowOf(popup).getMessage()));
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the button's posted work run before checking that the quiz closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(quiz.isFinishing());
        assertEquals(2, shadowOf(quiz).getResultCode());
        // The wrong answer cost no coins: the balance stays 8.
        assertEquals(8, moedas(email));

        // Leaving the tab and coming back reloads the quiz list, now with this quiz finished.
        aba(menu, 0);
        aba(menu, 2);
        View play = categoria(menu, 1);
        // A finished quiz's play button is drawn at half opacity.
        assertEquals(0.5f, play.getAlpha(), 0.01f);
        // Clears earlier starts, so only a start caused by the tap below could be found.
        shadowOf(menu).clearNextStartedActivities();
        play.performClick();
        // The tap started nothing.
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
    }

    /** Opens the line-up screen from Home's field card. */
    static Intent abreEscalacao(String email) {
        StartMenuActivity menu = loginAs(email, "123456");
        // Home's field card shows this text when a line-up can be made.
        waitFor(() -> texto(menu, R.id.txt_selecao).equals("Escale o time para o próximo jogo"));
        toca(menu, R.id.btn_criar_campo);
        return nextIntent(menu);
    }

    static EscalarTimeActivity escalacao(Intent it) {
        EscalarTimeActivity esc = (EscalarTimeActivity) open(it);
        // Both the field and the athletes list must be ready before slots are filled.
        waitFor(() -> esc.findViewById(R.id.relative_campo) != null
                && ((RecyclerView) esc.findViewById(R.id.recycle_atletas)).getAdapter() != null);
        return esc;
    }

    /** Fills slots 0..n-1: the first goalkeeper, then outfield players in list order. */
    static void escalar(Activity esc, int n) {
        // Field slots are children of this layout, in order.
        ViewGroup campo = esc.findViewById(R.id.relative_campo);
        RecyclerView rv = esc.findViewById(R.id.recycle_atletas);
        for (int slot = 0; slot < n; slot++) {
            campo.getChildAt(slot).findViewById(R.id.btn_selector).performClick();
            // Slot 0 picks picker row 0, and every later slot picks the row one before its number:
            // slot 1 picks row 0, slot 10 picks row 9.
            linha(rv, slot == 0 ? 0 : slot - 1).performClick();
        }
    }

    /** J19: a line-up saved; reopened read-only with the crowd's shares; shared as an image. */
    @Test
    public void pickLineUp() {
        // The intent is kept so the line-up screen can be opened again.
        Intent it = abreEscalacao(novaConta());
        EscalarTimeActivity esc = escalacao(it);
        ((RadioGroup) esc.findViewById(R.id.radio_escalas)).getChildAt(1).performClick();
        escalar(esc, 11);
        toca(esc, R.id.btn_concluir);
        waitFor(() -> toast().equals(esc.getString(R.string.escalao_cadastrado_com_sucesso)));
        // After a save the done button is disabled.
        assertFalse(esc.findViewById(R.id.btn_concluir).isEnabled());

        EscalarTimeActivity salva = escalacao(it);
        // The same intent opened again: the saved line-up opens read-only.
        waitFor(() -> !salva.findViewById(R.id.btn_concluir).isEnabled());
        assertTrue(((RadioButton) ((RadioGroup) salva.findViewById(R.id.radio_escalas)).getChildAt(1)).isChecked());
        ViewGroup campo = salva.findViewById(R.id.relative_campo);
        // Slot 0's label shows the player and the share of the crowd that picked him.
        assertTrue(texto(campo.getChildAt(0), R.id.txt_selector).matches("Marcelo Muralha \\| \\d+%"));

        toca(salva, R.id.btn_compartilhar);
        Activity share = next(salva);
        // The share screen's holder view is hidden once the image is ready.
        waitFor(() -> share.findViewById(R.id.holder_view).getVisibility() == View.GONE);
        toca(share, R.id.btn_criar_campo);
        // The send intent is inside the chooser that was started.
        Intent send = nextIntent(share).getParcelableExtra(Intent.EXTRA_INTENT);  // in the chooser
        assertEquals(Intent.ACTION_SEND + " image/png io.gremio.app.provider", send.getAction() + " " + send.getType() + " "
                + ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        // The image is written to the cache dir before sharing.
        assertTrue(new File(share.getCacheDir(), "imageview/image.png").length() > 0);
    }

    /** J19 rules: fewer than eleven refused (a player holds one slot); nothing to share before saving. */
    @Test
    public void lineUpRules() throws Exception {
        Intent it = abreEscalacao(novaConta());
        EscalarTimeActivity esc = escalacao(it);
        // Ten slots filled and none for slot 10, so the line-up is incomplete.
        escalar(esc, 10);
        toca(esc, R.id.btn_concluir);
        assertEquals(esc.getString(R.string.selecione_11_jogadores), toast());
        // Clears the toast, so the next assertion reads a new toast and not the last one.
        ShadowToast.reset();
        ViewGroup campo = esc.findViewById(R.id.relative_campo);
        campo.getChildAt(10).findViewById(R.id.btn_selector).performClick();
        // Slot 10 gets row 0, slot 1's player, so he holds one slot and the line-up is still ten.
        linha(esc.findViewById(R.id.recycle_atletas), 0).performClick();  // slot 1's player again
        toca(esc, R.id.btn_concluir);
        assertEquals(esc.getString(R.string.selecione_11_jogadores), toast());

        toca(esc, R.id.btn_compartilhar);
        Activity share = next(esc);
        // Nothing saved: the share screen closes at once.
        waitFor(share::isFinishing);
        assertEquals(share.getString(R.string.faza_uma_escalacao), toast());

        // an athletes answer with a null list leaves the screen up
        esc.CallHandler(1, new org.json.JSONObject("{\"Status\":200,\"Object\":{\"itens\":null,\"pos\":[]}}"), true);
        // Lets the posted work of the handler run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(esc.isFinishing());
    }

    /** J20: the groups, pages down to the user's own row, another group. */
    @Test
    public void rankings() throws Exception {
        String email = novaConta();
        // A fresh account has 0 points in the general ranking.
        StartMenuActivity menu = pronto(loginAs(email, "123456"));
        toca(menu, R.id.perfil);
        waitFor(() -> menu.findViewById(R.id.menu_ranking) != null);
        toca(menu, R.id.menu_ranking);
        Activity rank = next(menu);
        RadioGroup grupos = rank.findViewById(R.id.radioGroup_filters);
        // Three groups come from the server.
        waitFor(() -> grupos.getChildCount() == 3);
        assertEquals("Geral", ((RadioButton) grupos.getChildAt(0)).getText().toString());
        RecyclerView rv = rank.findViewById(R.id.recycle_ranking);
        View eu = rank.findViewById(R.id.view_userTop);
        // The user's own row shows once their ranking is known.
        waitFor(() -> rv.getAdapter() != null && eu.getVisibility() == View.VISIBLE);
        String nome = server.user(email).get("nome").getAsString();
        // The user's own row: name, level, 0 points.
        assertEquals(nome + " Torcedor 0", textos(eu, R.id.txt_nome, R.id.txt_nivel, R.id.txt_pontos));
        int posicao = Integer.parseInt(texto(eu, R.id.txt_pos));
        // The list pages in; each pass scrolls to the last row and waits for more, until the
        // user's position is loaded.
        while (rv.getAdapter().getItemCount() < posicao) {  // page down to the user's row
            int antes = rv.getAdapter().getItemCount();
            rv.scrollToPosition(antes - 1);
            waitFor(() -> rv.getAdapter().getItemCount() > antes);
        }
        // Position p sits at adapter index p − 1.
        assertEquals(posicao + " " + nome, textos(linha(rv, posicao - 1), R.id.txt_pos, R.id.txt_nome));

        grupos.getChildAt(1).performClick();  // Quiz group: the list starts again
        // A new group starts over from its first page of ten rows.
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        assertEquals("1", texto(linha(rv, 0), R.id.txt_pos));

        // two groups tapped before the first answers: the last one's first page alone
        grupos.getChildAt(2).performClick();
        grupos.getChildAt(0).performClick();
        waitMillis(1000);
        // Only the last tapped group's first page is shown: 10 rows, not 20.
        assertEquals(10, rv.getAdapter().getItemCount());
        // a group whose ranking answers empty: nothing of the last group stays
        grupos.getChildAt(1).performClick();
        ((RankingActivity) rank).OnAsyncOperationSuccess(1, new org.json.JSONObject("{\"Status\":200,\"Object\":{\"itens\":[]}}"));
        // The empty answer leaves no rows from the last group.
        assertEquals(0, rv.getAdapter().getItemCount());
        // With nothing ranked, the user's own row is hidden.
        assertEquals(View.GONE, eu.getVisibility());

        // no group list from the server: the screen stays, with no groups
        JsonElement antes = server.content("extras");
        // sem is a copy with the group list removed; antes is restored in the finally block.
        JsonObject sem = antes.deepCopy().getAsJsonObject();
        sem.remove("rankings");
        // The change is in place before the screen opens and asks for its groups.
        server.setContent("extras", sem);
        try {
            Activity vazio = open(new Intent(rank, RankingActivity.class));
            waitMillis(1000);
            // The screen stays open with no group buttons.
            assertEquals(0, ((RadioGroup) vazio.findViewById(R.id.radioGroup_filters)).getChildCount());
        } finally {
            // Restores the seeded extras for later tests.
            server.setContent("extras", antes);
        }
    }
}
