package io.gremio.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

import adapter.AdapterCategorias;
import adapter.AdapterLojaItens;
import adapter.AdapterVideos;
import data.ProdutoData;
import data.VideoData;
import data.VideosData;
import galvinex.videos.CategoriaVideoViewModel;
import repository.user.UserRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static io.gremio.app.ContentJobsTest.lista;
import static io.gremio.app.ContentJobsTest.reusada;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J26 (rewards store), J27 (club store), J28 (audio), J30 (app icon), J31 (videos and premium gate). */
public class StoreMediaJobsTest extends AppTest {

    /** A fresh account with a coin balance. */
    static String novaConta(int moedas) {
        String email = novaConta();
        server.setMoedas(email, moedas);
        return email;
    }

    /** Logs in and waits for the home header to show the balance the server holds. */
    static StartMenuActivity entrar(String email) {
        StartMenuActivity menu = loginAs(email, "123456");
        String moedas = server.user(email).get("moedas").getAsString();
        waitFor(() -> menu.findViewById(R.id.txt_moedas) != null && text(menu, R.id.txt_moedas).equals(moedas));
        return menu;
    }

    /** Opens the side menu from the bottom bar and taps one of its entries. */
    static Activity fromMenu(StartMenuActivity menu, int entry) {
        ((BottomNavigationView) menu.findViewById(R.id.navgation)).setSelectedItemId(R.id.perfil);
        waitFor(() -> menu.findViewById(entry) != null && menu.findViewById(entry).isShown());
        menu.findViewById(entry).performClick();
        return next(menu);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row of a list at a position, once laid out. */
    static View item(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        RecyclerView.ViewHolder[] h = new RecyclerView.ViewHolder[1];
        waitFor(() -> (h[0] = list.findViewHolderForAdapterPosition(pos)) != null);
        return h[0].itemView;
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static void search(EditText field, String query) {
        field.setText(query);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    static String dialogMessage() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    static void confirm() {
        dialogMessage();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    // ------------------------------------------------------------------ J26

    /** J26: balance and groups, a search, a redemption that spends coins, the purchase under "my purchases". */
    @Test
    public void redeemItemWithCoins() {
        String email = novaConta(200);
        StartMenuActivity menu = entrar(email);
        LojaActivity loja = (LojaActivity) fromMenu(menu, R.id.menu_loja);
        ViewGroup rows = loja.findViewById(R.id.view_loja);
        waitFor(() -> rows.getChildCount() == 3 && text(loja, R.id.txt_moedas).equals("200"));
        assertEquals(View.GONE, loja.findViewById(R.id.view_minhas_compras).getVisibility());

        // spaces are removed from the query: "tour na" finds "Tour na arena" alone
        search(loja.findViewById(R.id.edt_search), " tour na ");
        waitFor(() -> rows.getChildCount() == 1);
        RecyclerView row = rows.getChildAt(0).findViewById(R.id.recycle_itens);
        waitFor(() -> count(row) == 1);
        item(row, 0).findViewById(R.id.view_back).performClick();

        ItemLojaActivity item = (ItemLojaActivity) next(loja);
        waitFor(() -> text(item, R.id.txt_nome).equals("Tour na arena"));
        item.findViewById(R.id.btn_resgatar).performClick();
        assertTrue(dialogMessage().contains("Tour na arena"));
        confirm();
        waitFor(() -> item.findViewById(R.id.view_cupom).getVisibility() == View.VISIBLE);
        assertTrue(text(item, R.id.txt_cupom).startsWith("CLB-"));
        assertEquals(50, server.user(email).get("moedas").getAsInt());

        // back in the store: the lower balance and the purchase with its coupon
        item.finish();
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(loja);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(loja);
        waitFor(() -> text(loja, R.id.txt_moedas).equals("50")
                && loja.findViewById(R.id.view_minhas_compras).getVisibility() == View.VISIBLE);
        RecyclerView compras = loja.findViewById(R.id.recycle_minhas_compras);
        waitFor(() -> count(compras) == 1);
        item(compras, 0).findViewById(R.id.view_back).performClick();
        ItemLojaActivity minha = (ItemLojaActivity) next(loja);
        waitFor(() -> minha.findViewById(R.id.view_cupom).getVisibility() == View.VISIBLE);
        assertEquals(text(item, R.id.txt_cupom), text(minha, R.id.txt_cupom));
        assertEquals(View.GONE, minha.findViewById(R.id.btn_resgatar).getVisibility());
    }

    /** J26 refusals: too few coins and members-only items keep the coins, with the server's message; an empty search lists all;
     *  an answer with no product or group list keeps the store open. */
    @Test
    public void redeemRefusedByServer() throws Exception {
        String email = novaConta(100);
        LojaActivity loja = (LojaActivity) fromMenu(entrar(email), R.id.menu_loja);
        ViewGroup rows = loja.findViewById(R.id.view_loja);
        waitFor(() -> rows.getChildCount() == 3);
        search(loja.findViewById(R.id.edt_search), "vestiário");
        waitFor(() -> rows.getChildCount() == 1);
        search(loja.findViewById(R.id.edt_search), "   ");
        waitFor(() -> rows.getChildCount() == 3);
        loja.CallHandler(0, new JSONObject("{\"Status\":200,\"Object\":{\"itens\":null,\"grupos\":[]}}"), true);
        loja.CallHandler(0, new JSONObject("{\"Status\":200,\"Object\":{\"itens\":[{\"id\":1,\"idGrupo\":1}],\"grupos\":null}}"), true);
        waitFor(() -> rows.getChildCount() == 0);  // no groups, no rows

        for (String[] caso : new String[][]{{"1", "Moedas insuficientes"}, {"6", "exclusivo para sócios"}}) {
            Intent i = new Intent(loja, ItemLojaActivity.class).putExtra("id", Integer.parseInt(caso[0]));
            ItemLojaActivity item = (ItemLojaActivity) open(i);
            waitFor(() -> item.findViewById(R.id.btn_resgatar).getVisibility() == View.VISIBLE);
            item.findViewById(R.id.btn_resgatar).performClick();
            confirm();
            waitFor(() -> dialogMessage().contains(caso[1]));
            assertEquals(View.GONE, item.findViewById(R.id.view_cupom).getVisibility());
        }
        assertEquals(100, server.user(email).get("moedas").getAsInt());
    }

    // ------------------------------------------------------------------ J27

    /** J27: the club store's products, search, the filter panel, and a product opened in the app or the browser. */
    @Test
    public void clubStore() {
        LojaTimeActivity loja = (LojaTimeActivity) fromMenu(entrar("torcedor@clube.com.br"), R.id.menu_loja_virtual);
        RecyclerView grid = loja.findViewById(R.id.recycler_produtos);
        waitFor(() -> count(grid) == 12);

        search(loja.findViewById(R.id.edt_search), "camisa");
        waitFor(() -> count(grid) == 4);

        loja.findViewById(R.id.img_filter).performClick();
        assertEquals(View.VISIBLE, loja.findViewById(R.id.filtros).getVisibility());
        RadioGroup filtros = loja.findViewById(R.id.radio_group);
        waitFor(() -> filtros.getChildCount() == 4);
        assertEquals("Todos", ((TextView) filtros.getChildAt(0)).getText().toString());
        search(loja.findViewById(R.id.edt_search), "");
        filtros.getChildAt(3).performClick();  // Acessórios
        assertEquals(View.GONE, loja.findViewById(R.id.filtros).getVisibility());
        waitFor(() -> count(grid) == 4 && ((TextView) item(grid, 0).findViewById(R.id.txt_nome)).getText().toString().equals("Boné Clube"));

        // embed 1 opens inside the app, any other value in the browser
        item(grid, 0).performClick();
        Intent dentro = nextIntent(loja);
        assertEquals(NavegadorActivity.class.getName(), dentro.getComponent().getClassName());
        assertTrue(dentro.getStringExtra("link").endsWith("/media/produto.html?id=9"));
        item(grid, 1).performClick();
        Intent fora = nextIntent(loja);
        assertEquals(Intent.ACTION_VIEW, fora.getAction());
        assertTrue(fora.getData().toString().endsWith("/media/produto.html?id=10"));
    }

    // ------------------------------------------------------------------ J28

    /** The system's part: the service the app starts and binds, with Android's player stood in by Robolectric
     *  (episodes of 10 min, so none ends by itself within a test's wait). */
    static ServiceController<MediaPlayerService> servico() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + server.port() + "/media/audio.wav"),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        ServiceController<MediaPlayerService> sc = Robolectric.buildService(MediaPlayerService.class).create();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class), sc.get().onBind(null));
        return sc;
    }

    static void startedService(ServiceController<MediaPlayerService> sc) {
        Intent[] started = new Intent[1];
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals("audio", started[0].getAction());
        sc.withIntent(started[0]).startCommand(0, 1);
    }

    /** J28: the playlist pages to its end; an episode plays, pauses, skips 15 s, moves on, with shuffle, mute, repeat and
     *  lyrics; closing the screens stops the service. */
    @Test
    public void listenToAudio() {
        ServiceController<MediaPlayerService> sc = servico();
        PlaylistActivity lista = (PlaylistActivity) fromMenu(entrar("torcedor@clube.com.br"), R.id.menu_audio);
        RecyclerView rows = lista.findViewById(R.id.recycler);
        waitFor(() -> text(lista, R.id.txt_audio_tittle).equals("Rádio do Clube ao vivo") && count(rows) == 12);

        item(rows, 2).performClick();  // "Podcast do Clube #11", with lyrics
        PlayerActivity player = (PlayerActivity) next(lista);
        waitFor(() -> text(player, R.id.text_tittle).equals("Podcast do Clube #11"));
        assertEquals(View.VISIBLE, player.findViewById(R.id.go15).getVisibility());
        player.findViewById(R.id.img_action).performClick();
        startedService(sc);
        waitFor(() -> text(player, R.id.text_player_status).equals("Tocando"));
        assertEquals("10:00", text(player, R.id.txt_total_temp));

        player.findViewById(R.id.img_action).performClick();
        waitFor(() -> text(player, R.id.text_player_status).equals("Pausado"));
        assertFalse(sc.get().mediaPlayer.isPlaying());
        player.findViewById(R.id.go15).performClick();
        waitFor(() -> sc.get().mediaPlayer.getCurrentPosition() >= 15000 && text(player, R.id.text_player_status).equals("Pausado"));
        player.findViewById(R.id.img_action).performClick();
        waitFor(() -> text(player, R.id.text_player_status).equals("Tocando"));

        player.findViewById(R.id.img_lyrics).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.view_lyrics).getVisibility());
        assertTrue(text(player, R.id.txt_audio_lyrics).contains("Episódio 11"));
        player.findViewById(R.id.img_mute).performClick();
        player.findViewById(R.id.img_shufle).performClick();
        player.findViewById(R.id.img_repeat).performClick();
        waitFor(() -> !sc.get().audio && sc.get().shufle && sc.get().superRepeat);
        player.findViewById(R.id.img_shufle).performClick();

        player.findViewById(R.id.img_next).performClick();
        waitFor(() -> text(player, R.id.text_tittle).equals("Podcast do Clube #10"));
        player.findViewById(R.id.img_previews).performClick();
        waitFor(() -> text(player, R.id.text_tittle).equals("Podcast do Clube #11"));

        // Back to the list, another episode: its screen has the service switch to it, with no tap on play
        player.onBackPressed();
        item(rows, 3).performClick();
        PlayerActivity outro = (PlayerActivity) next(lista);
        waitFor(() -> text(outro, R.id.text_tittle).equals("Podcast do Clube #10") && text(outro, R.id.text_player_status).equals("Tocando"));
        assertEquals(outro.playlistAudioID, sc.get().audioIndex);
        // The same episode opened again: its screen takes up the playing audio and its clock runs
        item(rows, 3).performClick();
        PlayerActivity mesmo = (PlayerActivity) next(lista);
        waitFor(() -> mesmo.audioLoaded);
        String agora = text(mesmo, R.id.txt_actual_temp);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(agora.equals(text(mesmo, R.id.txt_actual_temp)));
        waitMillis(1000);  // the screens' TYPE 60 for the prepared audio answers

        // Closing the players, then the screen bound to the service, stops the service and unbinds
        controller(mesmo).pause().stop().destroy();
        controller(outro).pause().stop().destroy();
        controller(player).pause().stop().destroy();
        controller(MainActivity.instance).pause().stop().destroy();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(MediaPlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(shadowOf(app).getUnboundServiceConnections().isEmpty());
    }

    /** J28: the live stream can't be sought; an audio the server doesn't have shows its message and closes;
     *  the service's stop unbinds the app. */
    @Test
    public void liveStreamAndMissingAudio() {
        ServiceController<MediaPlayerService> sc = servico();
        PlaylistActivity lista = (PlaylistActivity) fromMenu(entrar("torcedor@clube.com.br"), R.id.menu_audio);
        waitFor(() -> count(lista.findViewById(R.id.recycler)) > 0);
        lista.findViewById(R.id.btn_audio_play).performClick();
        PlayerActivity player = (PlayerActivity) next(lista);
        waitFor(() -> text(player, R.id.txt_total_temp).equals("Live"));
        assertFalse(player.findViewById(R.id.seekbar).isEnabled());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.back15).getVisibility());
        player.findViewById(R.id.img_action).performClick();
        startedService(sc);
        waitFor(() -> text(player, R.id.text_player_status).equals("Ao vivo"));
        player.findViewById(R.id.img_next).performClick();
        waitFor(() -> sc.get().audioIndex == 1 && sc.get().mediaPlayer.isPlaying());

        // An audio the server doesn't have: its message, and the screen closes
        PlayerActivity push = (PlayerActivity) open(new Intent(lista, PlayerActivity.class).putExtra("push", true).putExtra("id", 999));
        waitFor(push::isFinishing);
        assertEquals("Áudio não disponível", ShadowToast.getTextOfLatestToast());
        waitMillis(1000);  // the screens' TYPE 60 for the entry switched to answers

        // The service's stop unbinds the app from it
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("io.gremio.app.ACTION_STOP"));
        waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().isEmpty());
    }

    // ------------------------------------------------------------------ J30

    /** J30: the chosen icon's alias is enabled and every other one disabled. */
    @Test
    public void changeAppIcon() {
        IconsActivity icons = (IconsActivity) fromMenu(entrar("torcedor@clube.com.br"), R.id.menu_icones);
        icons.findViewById(R.id.page_next).performClick();
        icons.findViewById(R.id.page_next).performClick();
        icons.findViewById(R.id.alterar_icone).performClick();
        assertEquals(icons.getString(R.string.iconUpadte), ShadowToast.getTextOfLatestToast());
        PackageManager pm = icons.getPackageManager();
        for (String alias : new String[]{"aliasdefault", "alias1", "alias2", "alias3", "alias4"}) {
            int esperado = alias.equals("alias3") ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            assertEquals(alias, esperado, pm.getComponentEnabledSetting(new ComponentName(icons, "io.gremio.app." + alias)));
        }
    }

    // ------------------------------------------------------------------ J31

    static StartMenuActivity videos(String email) {
        StartMenuActivity menu = entrar(email);
        ((BottomNavigationView) menu.findViewById(R.id.navgation)).setSelectedItemId(R.id.videos);
        return menu;
    }

    /** The category screen, once the main screen shows it. */
    static fragments.CategoriaVideoFragment categoriaAberta(StartMenuActivity menu) {
        for (androidx.fragment.app.Fragment f : menu.getSupportFragmentManager().getFragments())
            if (f instanceof fragments.CategoriaVideoFragment && f.getView() != null) return (fragments.CategoriaVideoFragment) f;
        return null;
    }

    /** The row of category n (0 = recommended) in the gallery. */
    static RecyclerView categoria(StartMenuActivity menu, int n) {
        waitFor(() -> menu.findViewById(R.id.list_videos) instanceof RecyclerView && count(menu.findViewById(R.id.list_videos)) == 4);
        RecyclerView linhas = menu.findViewById(R.id.list_videos);
        RecyclerView linha = item(linhas, n).findViewById(R.id.list_videos);
        waitFor(() -> count(linha) > 0);
        return linha;
    }

    /** The first card of a gallery row of the given kind: a video, or the "see more" item (kept in the sort, so anywhere). */
    static View card(RecyclerView linha, boolean verMais) {
        for (int i = 0; i < count(linha); i++)
            if ((linha.getAdapter().getItemViewType(i) == 2) == verMais) return item(linha, i).findViewById(R.id.item);
        throw new AssertionError("no such card");
    }

    /** Scrolls the category screen to its bottom once its grid is laid out, as the user's finger would. */
    static void rolarAteOFim(NestedScrollView scroll, RecyclerView grade) {
        waitFor(() -> !scroll.isLayoutRequested() && grade.getChildCount() > 0
                && scroll.getChildAt(0).getMeasuredHeight() > scroll.getMeasuredHeight());
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
    }

    /** J31: a category from the gallery, its grid paged to the end, and a video played in the WebView. */
    @Test
    public void watchVideosByCategory() {
        StartMenuActivity menu = videos("torcedor@clube.com.br");
        RecyclerView gols = categoria(menu, 1);
        assertEquals(15, count(gols));  // 14 videos and the "see more" item
        card(gols, true).performClick();

        waitFor(() -> categoriaAberta(menu) != null);
        View tela = categoriaAberta(menu).getView();
        assertEquals("Gols", ((TextView) tela.findViewById(R.id.categoria)).getText().toString());
        NestedScrollView scroll = tela.findViewById(R.id.scroll);
        RecyclerView grade = scroll.findViewById(R.id.list_videos);
        waitFor(() -> count(grade) == 12);
        VideosData primeiro = new ViewModelProvider(menu).get(CategoriaVideoViewModel.class).videos().getValue().get(0);
        assertEquals(4, primeiro.getMargin());   // the paging values the server sends inside Object
        assertEquals(12, primeiro.getLimit());
        rolarAteOFim(scroll, grade);
        waitFor(() -> count(grade) == 14);
        // past the end: no more videos, and no retry offered
        rolarAteOFim(scroll, grade);
        waitFor(() -> ((TextView) tela.findViewById(R.id.msg_erro)).getText().toString().equals(menu.getString(R.string.sem_videos_no_momento)));
        assertEquals(View.GONE, tela.findViewById(R.id.try_again).getVisibility());
        assertEquals(14, count(grade));

        item(grade, 0).findViewById(R.id.item).performClick();
        VideoActivity video = (VideoActivity) next(menu);
        WebView web = video.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/media/"));
        assertEquals(0, video.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    /** J26/J31 rules: a row or card reused for another category, video or item shows that one's row, duration and prices. */
    @Test
    public void reusedRowsShowTheirOwnItem() {
        Activity tela = ContentJobsTest.tela();
        ArrayList<VideoData> categorias = lista(VideoData[].class, "[{'categoria':'Vazia','videos':[]},{'categoria':'Gols','videos':[{'id':1}]}]");
        View linha = reusada(new AdapterCategorias(tela, categorias, null), 0, 1, 1);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, linha.getLayoutParams().height);
        assertEquals(2, categorias.get(1).getVideos().size());  // the video and one "see more" item
        View video = reusada(new AdapterVideos(tela, lista(VideosData[].class, "[{'id':1},{'id':2,'duration':'10:00'}]"), "Gols", null), 0, 1);
        assertEquals(View.VISIBLE, video.findViewById(R.id.time).getVisibility());
        View item = reusada(new AdapterLojaItens(tela, lista(ProdutoData[].class,
                "[{'nome':'Camisa','adquirido':'2030-01-02 10:00:00'},{'nome':'Boné','valor':'100','valorST':'80'}]"), null), 0, 1);
        for (int id : new int[]{R.id.view_coin_normal, R.id.view_coin_socio}) assertEquals(View.VISIBLE, item.findViewById(id).getVisibility());
        for (int id : new int[]{R.id.view_socio_torcedor, R.id.txt_adiquirido}) assertEquals(View.GONE, item.findViewById(id).getVisibility());
        assertNull(item.findViewById(R.id.view_back).getBackground());
    }

    /** J31 rules: the bottom reached again while a page loads asks for no page twice, so none is skipped. */
    @Test
    public void categoryPagesNoneSkipped() {
        com.google.gson.JsonElement antes = server.content("videos");
        com.google.gson.JsonObject mais = antes.deepCopy().getAsJsonObject();
        for (int id = 101; id <= 112; id++) {
            com.google.gson.JsonObject v = mais.getAsJsonArray("itens").get(1).getAsJsonObject().deepCopy();
            v.addProperty("id", id);
            mais.getAsJsonArray("itens").add(v);
        }
        server.setContent("videos", mais);  // 26 in "Gols": pages of 12, 12 and 2
        try {
            StartMenuActivity menu = videos("torcedor@clube.com.br");
            card(categoria(menu, 1), true).performClick();
            waitFor(() -> categoriaAberta(menu) != null);
            NestedScrollView scroll = categoriaAberta(menu).getView().findViewById(R.id.scroll);
            RecyclerView grade = scroll.findViewById(R.id.list_videos);
            waitFor(() -> count(grade) == 12);
            rolarAteOFim(scroll, grade);
            scroll.scrollTo(0, scroll.getScrollY() - 1);
            scroll.scrollTo(0, scroll.getScrollY() + 1);
            waitFor(() -> count(grade) == 24);
            rolarAteOFim(scroll, grade);
            waitFor(() -> count(grade) == 26);
        } finally {
            server.setContent("videos", antes);
        }
    }

    /** J31: the main screen made again (rotation) with a category open brings the category back. */
    @Test
    public void categoryScreenRecreated() {
        StartMenuActivity menu = videos("torcedor@clube.com.br");
        card(categoria(menu, 1), true).performClick();
        waitFor(() -> categoriaAberta(menu) != null && count(categoriaAberta(menu).getView().findViewById(R.id.list_videos)) == 12);
        android.os.Bundle estado = new android.os.Bundle();
        controller(menu).pause().saveInstanceState(estado).stop().destroy();
        StartMenuActivity again = Robolectric.buildActivity(StartMenuActivity.class, menu.getIntent()).setup(estado).get();
        assertEquals("Gols", ((TextView) categoriaAberta(again).getView().findViewById(R.id.categoria)).getText().toString());
    }

    /** J31 gate: exclusive videos lead a non-premium user to the offer (from the gallery and from a push); a premium user watches them. */
    @Test
    public void exclusiveVideosNeedPremium() {
        StartMenuActivity menu = videos("torcedor@clube.com.br");
        card(categoria(menu, 3), false).performClick();
        SejaPremiumActivity oferta = (SejaPremiumActivity) next(menu);
        oferta.findViewById(R.id.subscribe).performClick();
        Intent landing = nextIntent(oferta);
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertEquals(oferta.getString(R.string.landing_premium), landing.getData().toString());

        android.os.Bundle extra = new android.os.Bundle();
        extra.putBoolean("push", true);
        extra.putInt("id", 19);
        VideoActivity push = (VideoActivity) open(new Intent(menu, VideoActivity.class).putExtra("extra", extra));
        assertEquals(SejaPremiumActivity.class.getName(), nextIntent(push).getComponent().getClassName());
        assertTrue(push.isFinishing());

        StartMenuActivity premium = videos("premium@clube.com.br");
        card(categoria(premium, 3), false).performClick();
        VideoActivity video = (VideoActivity) next(premium);
        assertNotNull(shadowOf((WebView) video.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue((video.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        // from a push, the server's answer marks it exclusive: the screen is kept from captures too
        VideoActivity doPush = (VideoActivity) open(new Intent(premium, VideoActivity.class).putExtra("extra", extra));
        waitFor(() -> String.valueOf(shadowOf((WebView) doPush.findViewById(R.id.web_view)).getLastLoadedUrl()).contains("video.html?id=19"));
        assertTrue((doPush.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }
}
