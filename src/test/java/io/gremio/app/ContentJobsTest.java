/*
 * Drives the app's content screens (the home news, tweet, promo, story, video, game and result
 * sections, the news centre, the agenda, the team tab and the athlete profile) against the server
 * that AppTest starts. Most tests log in through home(), then use waitFor to run the main looper
 * until a view, fragment or view model holds the server's data, click as a user would, and check
 * the screen or intent that follows. A test that changes the server's content saves
 * server.content(key), edits a deepCopy and passes it to setContent, and restores the saved value
 * in a finally block, so the other tests still see the seeded data on the shared server. The
 * helpers at the end find views by id or shown text, fragments by tag, and view models, and read
 * the chart's private values by reflection.
 */
package io.gremio.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapter.InstagramAdapter;
import adapter.LastResultAdapter;
import data.BannerData;
import data.GraficValues;
import data.InstagramData;
import data.PartidaData;
import galvinex.noticia.NoticiaViewModel;
import galvinex.stories.StoriesViewModel;
import galvinex.twitter.TwitterViewModel;
import informations.UserInformation;
import pager.BannerAdapter;
import view.RadioChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J10–J15: the club's content on the home and team tabs, run from the main menu against the stand-in. */
public class ContentJobsTest extends AppTest {

    /** J10: home news carousel → an article in the app; its "see all" last page → the news centre → an article. */
    @Test
    public void newsFromHomeToArticle() {
        // home() returns only after the HomeFragment is resumed, but its sections fill in later,
        // as their requests answer.
        StartMenuActivity menu = home();
        ViewPager news = view(menu, R.id.pager_banner_imgs);
        // Both checks are needed: the adapter is set once the news arrive, and the title must be
        // drawn on a laid-out page before getChildAt(0) below has a page to click.
        waitFor(() -> news.getAdapter() != null && shows(news, "Time vence clássico"));
        assertEquals(6, news.getAdapter().getCount());   // 5 news + the "see all" card
        // The click starts the article screen; next(menu) polls the menu's started intents until
        // it appears and then builds and resumes that screen.
        news.getChildAt(0).findViewById(R.id.container).performClick();
        Activity artigo = next(menu);
        // The article's text comes from a request of its own, and view_noticia becomes visible
        // only once that request has answered.
        waitFor(() -> artigo.findViewById(R.id.view_noticia).getVisibility() == View.VISIBLE);
        assertEquals("Time vence clássico e assume a liderança", text(artigo, R.id.txt_titulo));
        assertTrue(text(artigo, R.id.txt_texto).contains("Texto completo da notícia"));

        // Page 5 is the last of the six pages (indexes 0 to 5), the "see all" card that the count
        // above includes.
        news.setCurrentItem(5);
        waitFor(() -> shows(news, "Ver todas as notícias"));
        ((View) texts(news, "Ver todas as notícias").get(0).getParent()).performClick();
        // The card opens the news centre, whose list is filled by a request of its own.
        Activity centro = next(menu);
        RecyclerView list = centro.findViewById(R.id.noticias_recycler);
        // More than one child is needed because row 1 is clicked below, and the centre's first
        // page has 10 items.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1);
        assertEquals(10, list.getAdapter().getItemCount());
        list.getChildAt(1).findViewById(R.id.container).performClick();
        // nextIntent only checks where the click leads, without building the article screen; the
        // id extra 2 belongs to the second item of the list.
        Intent aberta = nextIntent(centro);
        assertEquals(NoticiaActivity.class.getName(), aberta.getComponent().getClassName());
        assertEquals(2, aberta.getIntExtra("id", 0));
    }

    /** J10 rules: paging to the end (empty page → toast, no more pages), the filter panel, a news url, a removed news. */
    @Test
    public void newsCentrePagingFilterAndErrors() {
        StartMenuActivity menu = home();
        view(menu, R.id.txt_ver_todos_noticia).performClick();
        Activity centro = next(menu);
        RecyclerView list = centro.findViewById(R.id.noticias_recycler);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // Scrolling to the last of the 10 rows asks for the next page, which adds 2 items for 12
        // in all.
        list.scrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // At row 11 the next request finds an empty page, which shows this toast and marks the end
        // of the list.
        list.scrollToPosition(11);
        waitFor(() -> "Sem destaques no momento.".equals(ShadowToast.getTextOfLatestToast()));
        // The toast count is kept so the check after filtering can prove that the empty page was
        // not asked for again.
        int toasts = ShadowToast.shownToastCount();
        // Going back to the top and then to the end again would ask for a further page if the end
        // were not remembered; row 11 must come into view without a new toast.
        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.scrollToPosition(11);
        waitFor(() -> list.findViewHolderForAdapterPosition(11) != null);

        // filter panel: "Todas" + the server's categories; "Clube" replaces the list with its news
        centro.findViewById(R.id.img_filter).performClick();
        // The filter button shows the filter panel above the list.
        View filtros = centro.findViewById(R.id.filtros);
        assertEquals(View.VISIBLE, filtros.getVisibility());
        ViewGroup radios = centro.findViewById(R.id.radio_group);
        // Only RadioButton children are collected, so any other view in the group drops out of the
        // names and their order is the group's own.
        List<String> nomes = new ArrayList<>();
        for (int k = 0; k < radios.getChildCount(); k++)
            if (radios.getChildAt(k) instanceof RadioButton) nomes.add(((RadioButton) radios.getChildAt(k)).getText().toString());
        assertEquals(List.of("Todas", "Futebol", "Base", "Clube"), nomes);
        // texts() matches by substring, but among the radios only this one shows "Clube".
        texts(radios, "Clube").get(0).performClick();
        // Choosing a filter hides the panel at once, before the filtered request answers.
        assertEquals(View.GONE, filtros.getVisibility());
        // Four items carry that category; the waitFor also needs one of them to be drawn, so the
        // list is not checked while it still holds the old rows.
        waitFor(() -> list.getAdapter().getItemCount() == 4 && shows(list, "Base conquista a Copa sub-17"));
        assertEquals(toasts, ShadowToast.shownToastCount());   // the end was not asked again
        // a news item with a url goes to the browser
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        // The item at position 1 has a url, so its click sends an ACTION_VIEW intent instead of
        // opening the article screen.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.container).performClick();
        Intent browser = nextIntent(centro);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Only the end of the address is checked, since the host and port come from the server
        // started for this run.
        assertTrue(browser.getDataString().endsWith("/media/pagina.html"));
        // a filter with no news: the list empties
        JsonElement antes = server.content("noticias");
        JsonObject semFutebol = antes.deepCopy().getAsJsonObject();
        JsonArray outras = new JsonArray();
        // Items of category 1 are dropped, and the test relies on that category being the one the
        // Futebol radio asks for.
        for (JsonElement n : semFutebol.getAsJsonArray("itens"))
            if (n.getAsJsonObject().get("_cat").getAsInt() != 1) outras.add(n);
        semFutebol.add("itens", outras);
        server.setContent("noticias", semFutebol);
        try {
            centro.findViewById(R.id.img_filter).performClick();
            texts(radios, "Futebol").get(0).performClick();
            // An empty filter result shows a toast, so a count above the earlier one marks the
            // answer as handled before the empty list is checked.
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(0, list.getAdapter().getItemCount());
        } finally {
            // Restoring in finally keeps the seeded news on the shared server even when an
            // assertion above fails.
            server.setContent("noticias", antes);
        }

        // a push for a news item the club removed: the server's message and the retry text
        Activity artigo = open(new Intent(RuntimeEnvironment.getApplication(), NoticiaActivity.class).putExtra("id", 99));
        // The retry text becomes visible once the failed answer has been handled, and the toast
        // shows the server's message.
        waitFor(() -> artigo.findViewById(R.id.txt_tentar_novamente).getVisibility() == View.VISIBLE);
        assertEquals("Notícia não encontrada", ShadowToast.getTextOfLatestToast());
    }

    /** J10 rule: a news page reports the height of its own texts, so a long summary asks for a taller pager. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // text measured as drawn
    public void newsPageSizedByItsText() {
        // tela() gives a resumed screen to inflate the pages in, outside the home's flow.
        Activity tela = tela();
        List<Integer> alturas = new ArrayList<>();
        // Two pages: one with a one-word summary and one whose summary repeats a sentence 12
        // times; the listener records the info height each page reports.
        BannerAdapter paginas = new BannerAdapter(tela, lista(BannerData[].class, "[{'desc':'Resumo.'},{'desc':'"
                + "Resumo longo da notícia publicada pelo clube. ".repeat(12) + "'}]"), new BannerAdapter.Listener() {
            public void Onclick(BannerData banner) { }
            public void resizePager(int total, int info) { alturas.add(info); }
        });
        // Each instantiateItem builds a page into a new parent and reports through resizePager,
        // giving one height per page in page order.
        paginas.instantiateItem(new FrameLayout(tela), 0);
        paginas.instantiateItem(new FrameLayout(tela), 1);
        // The message shows every reported height if the long page is not the taller one.
        assertTrue(alturas.toString(), alturas.get(1) > alturas.get(0));
    }

    /** J11: home tweet carousel → a tweet expanded → its photo; "ver todos" → the whole timeline. */
    @Test
    public void tweetsFromHomeToMedia() {
        StartMenuActivity menu = home();
        AdapterView<?> feed = view(menu, R.id.twitterFeedSupView);
        waitFor(() -> feed.getAdapter() != null && feed.getChildCount() > 0);
        // five tweets and the "ver mais" card the feed draws last
        assertEquals(6, feed.getAdapter().getCount());
        // getView(4, null, feed) builds the fifth row directly, because the feed only has children
        // for the rows that fit on screen.
        assertEquals("Ingressos à venda no site oficial.", text(feed.getAdapter().getView(4, null, feed), R.id.txtMsg));
        View card = feed.getChildAt(0);
        // Clicking the tweet's background opens the expanded card for that tweet.
        card.findViewById(R.id.bgTweet).performClick();
        Activity expanded = next(menu);
        assertEquals("Hoje tem jogo! Vamos juntos, torcida!", text(expanded, R.id.txtMsgCard));
        // Only that a date is shown is checked; its format is not fixed here.
        assertFalse(text(expanded, R.id.txtDateCard).isEmpty());
        // The photo opens MediaPlayActivity, which gets the media address in its "content" extra.
        expanded.findViewById(R.id.imgContentCard).performClick();
        Activity media = next(expanded);
        assertEquals(MediaPlayActivity.class, media.getClass());
        assertTrue(media.getIntent().getStringExtra("content").endsWith("/img/placeholder.png"));
        // a tweet of text alone
        data.TweetResultData soTexto = new com.google.gson.Gson().fromJson("{\"id\":7,\"text\":\"Só texto\",\"media\":[]}", data.TweetResultData.class);
        Activity semMidia = open(new Intent(menu, TwitterFeedCardExpandedActivity.class).putExtra("tweet", soTexto));
        assertEquals("Só texto", text(semMidia, R.id.txtMsgCard));
        // With no media the expanded card hides the photo view entirely.
        assertEquals(View.GONE, semMidia.findViewById(R.id.imgContentCard).getVisibility());

        menu.findViewById(R.id.txt_ver_todos_twitter).performClick();
        Activity timeline = next(menu);
        AdapterView<?> all = timeline.findViewById(R.id.twitterFeedSupView);
        waitFor(() -> all.getAdapter() != null && all.getVisibility() == View.VISIBLE);
        // The whole timeline holds 9 tweets, more than the home carousel's five.
        assertEquals(9, all.getAdapter().getCount());
        assertEquals("Obrigado pelo apoio, torcida!", text(all.getAdapter().getView(7, null, all), R.id.txtMsg));
    }

    /** J12: store banner carousel → in-app browser; a story in its dialog; the featured video; side-menu banners. */
    @Test
    public void homePromosAndSideMenuBanners() {
        StartMenuActivity menu = home();
        View banner = menu.findViewById(R.id.view_banner_loja);
        // The promo banner stays hidden until the extras request has answered.
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("Loja oficial", text(menu, R.id.txt_banner_loja));
        // One child view for each image in the banner's images list, three in the seeded extras.
        assertEquals(3, ((ViewGroup) menu.findViewById(R.id.img_banner_loja2)).getChildCount());
        banner.performClick();
        Activity navegador = next(menu);
        // server() builds the address with this run's port, the same form the app gets from the
        // gremio.server property.
        assertEquals(server("media/loja.html"), shadowOf((WebView) navegador.findViewById(R.id.web_navegador)).getLastLoadedUrl());

        RecyclerView stories = view(menu, R.id.recycler_stories);
        waitFor(() -> stories.getChildCount() > 0);
        // Five stories; clicking the first one's image shows the story in a dialog instead of
        // starting a screen.
        assertEquals(5, stories.getAdapter().getItemCount());
        stories.getChildAt(0).findViewById(R.id.img_content).performClick();
        Dialog story = ShadowDialog.getLatestDialog();
        assertTrue(story.isShowing());
        // The story's video is a page loaded in the dialog's WebView, carrying the story's id in
        // the query.
        assertEquals(server("media/video.html?story=1"), shadowOf((WebView) story.findViewById(R.id.img_storie_video)).getLastLoadedUrl());
        // The dialog is closed before the featured video and the side menu are checked.
        story.dismiss();

        WebView video = view(menu, R.id.video_holder);
        // The featured video's page loads only after its data arrives, so the address is waited
        // for before it is compared.
        waitFor(() -> shadowOf(video).getLastLoadedUrl() != null);
        assertEquals(server("media/video.html?id=1"), shadowOf(video).getLastLoadedUrl());
        assertEquals("Melhores momentos", text(menu, R.id.video_title));

        // The profile button opens the side menu, shown as the fragment tagged
        // MenuLateralFragment.
        menu.findViewById(R.id.perfil).performClick();
        ViewGroup rows = fragmentView(menu, "MenuLateralFragment").findViewById(R.id.banner_news);
        waitFor(() -> rows.getChildCount() == 2);
        assertTrue(shows(rows.getChildAt(0), "Seja sócio"));
        // The first banner row opens the in-app browser with the page in its "link" extra; the
        // second leaves the app through ACTION_VIEW.
        rows.getChildAt(0).performClick();
        Intent socio = nextIntent(menu);
        assertEquals(NavegadorActivity.class.getName(), socio.getComponent().getClassName());
        assertEquals(server("media/socio.html"), socio.getStringExtra("link"));
        rows.getChildAt(1).performClick();
        Intent ingressos = nextIntent(menu);
        assertEquals(Intent.ACTION_VIEW, ingressos.getAction());
        assertEquals(server("media/ingressos.html"), ingressos.getDataString());
    }

    /** J12 rules: a one-image banner with an in-app target (push receipt sent); the hide flag hides the promos. */
    @Test
    public void bannerTargetAndHideFlag() {
        JsonElement extras = server.content("extras");
        JsonObject changed = extras.deepCopy().getAsJsonObject();
        JsonObject b = changed.getAsJsonObject("banner");
        // mode 1 shows a single image instead of the carousel; t 1 makes the target a news item
        // and v 3 its id.
        b.addProperty("mode", 1);
        b.addProperty("t", 1);   // news item
        b.addProperty("v", 3);
        server.setContent("extras", changed);
        try {
            StartMenuActivity menu = home();
            View banner = menu.findViewById(R.id.view_banner_loja);
            waitFor(() -> banner.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, menu.findViewById(R.id.img_banner_loja).getVisibility());
            // In single-image mode the carousel holder gets no children and img_banner_loja shows
            // the image.
            assertEquals(0, ((ViewGroup) menu.findViewById(R.id.img_banner_loja2)).getChildCount());
            // The push-open count for type 1 is read before the click, since opening the target
            // sends one more receipt.
            int receipts = server.pushOpens(1);
            banner.performClick();
            Intent noticia = nextIntent(menu);
            assertEquals(NoticiaActivity.class.getName(), noticia.getComponent().getClassName());
            assertEquals(3, noticia.getIntExtra("id", 0));
            // The receipt is sent in the background, so the count is waited for instead of checked
            // at once.
            waitFor(() -> server.pushOpens(1) == receipts + 1);
        } finally {
            server.setContent("extras", extras);
        }

        // The hide flag is read when the app starts, so the app is launched through its launcher
        // intent; open() follows an alias to its target activity.
        server.setHide(1);
        try {
            Activity splash = next(open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("io.gremio.app")));
            // The splash screen starts the next screen itself; opening it lets the startup finish
            // and store the flag.
            next(splash);
            assertEquals(1, UserInformation.getHide());
            StartMenuActivity menu = home();
            // Waiting until the three view models hold data makes the empty holders checked below
            // mean hidden, not still loading.
            waitFor(() -> vm(menu, NoticiaViewModel.class).noticia().getValue() != null
                    && vm(menu, TwitterViewModel.class).tweets().getValue() != null
                    && vm(menu, StoriesViewModel.class).stories().getValue() != null);
            TabLayout tabs = view(menu, R.id.tab_next_games);
            ViewPager games = view(menu, R.id.pager_next_games);
            waitFor(() -> tabs.getTabCount() == 4 && games.getChildCount() > 0 && menu.findViewById(R.id.view_video).getVisibility() == View.VISIBLE);
            // With the flag set the game tab shows "--/--" instead of the date.
            assertEquals("--/--", tabs.getTabAt(0).getText().toString());
            assertEquals(0, ((ViewGroup) games.getChildAt(0).findViewById(R.id.view_where_watch)).getChildCount());
            for (int id : new int[]{R.id.noticia_holder, R.id.twitter_holder, R.id.stories_holder})
                assertEquals(0, ((ViewGroup) menu.findViewById(id)).getChildCount());
            assertEquals(View.GONE, menu.findViewById(R.id.view_banner_loja).getVisibility());

            menu.findViewById(R.id.perfil).performClick();
            View lateral = fragmentView(menu, "MenuLateralFragment");
            // firt_view becoming visible marks the side menu as drawn before its banner rows are
            // counted.
            waitFor(() -> lateral.findViewById(R.id.firt_view).getVisibility() == View.VISIBLE);
            assertEquals(0, ((ViewGroup) lateral.findViewById(R.id.banner_news)).getChildCount());
        } finally {
            // Both are reset: the server's flag, and the app's stored copy, which AppTest's
            // newProcess does not reset.
            server.setHide(0);
            UserInformation.setHide(0);
        }
    }

    /** J12 rules: a stories request the server fails reaches the home's stories as their error. */
    @Test
    public void storiesRequestFails() {
        JsonElement stories = server.content("stories");
        server.setContent("stories", new JsonObject());   // TYPE 27 then answers 500
        try {
            StartMenuActivity menu = home();
            // The failed request reaches the view model as an error value, not as an empty list.
            waitFor(() -> vm(menu, StoriesViewModel.class).getError().getValue() != null);
            // The error carries the app's own sem_stories text, not a message from the server.
            assertEquals(menu.getString(R.string.sem_stories), vm(menu, StoriesViewModel.class).getError().getValue().getMsg());
        } finally {
            server.setContent("stories", stories);
        }
    }

    /** J13: next games on home (tickets → browser), the full agenda by day, the same card on the team tab. */
    @Test
    public void nextGamesAgendaAndTickets() {
        StartMenuActivity menu = home();
        ViewPager games = view(menu, R.id.pager_next_games);
        waitFor(() -> games.getAdapter() != null && games.getChildCount() > 0);
        // The home pager shows four of the scheduled games.
        assertEquals(4, games.getAdapter().getCount());
        TabLayout tabs = view(menu, R.id.tab_next_games);
        // A tab's text is the game's day as two digits, a slash and two digits, such as 30/12.
        assertTrue(tabs.getTabAt(0).getText().toString().matches("\\d\\d/\\d\\d"));
        View first = games.getChildAt(0);
        assertTrue(shows(first, "Arena do Clube") && shows(first, "Campeonato Brasileiro") && shows(first, "Rodada 20"));
        // Two entries in where_watch for the first game; the ticket button leads to the game's
        // purchase link through ACTION_VIEW.
        assertEquals(2, ((ViewGroup) first.findViewById(R.id.view_where_watch)).getChildCount());
        first.findViewById(R.id.btn_comprar).performClick();
        Intent ticket = nextIntent(menu);
        assertEquals(Intent.ACTION_VIEW, ticket.getAction());
        assertEquals(server("media/ingressos.html"), ticket.getDataString());

        // The full agenda opens as the fragment tagged AgendaFragment inside the menu.
        menu.findViewById(R.id.btn_agenda_completa).performClick();
        View agenda = fragmentView(menu, "AgendaFragment");
        TabLayout days = agenda.findViewById(R.id.tab_next_games);
        // the home card has the next four, the agenda all five
        waitFor(() -> days.getTabCount() == 5);
        // The agenda's first day matches the home's first tab, so both start from the same game.
        assertEquals(tabs.getTabAt(0).getText().toString(), days.getTabAt(0).getText().toString());

        // The team tab has its own next-games pager, which shows the same four games.
        menu.findViewById(R.id.time).performClick();
        View time = fragmentView(menu, "TimeFragment");
        ViewPager timeGames = time.findViewById(R.id.pager_next_games);
        waitFor(() -> timeGames.getAdapter() != null && timeGames.getAdapter().getCount() == 4);
        assertEquals(View.VISIBLE, time.findViewById(R.id.btn_agenda_completa).getVisibility());
    }

    /** J13 rule: the agenda lists its days in date order, December's before January's. */
    @Test
    public void agendaDaysInDateOrder() {
        JsonElement jogos = server.content("jogos");
        JsonObject virada = jogos.deepCopy().getAsJsonObject();
        JsonArray dois = new JsonArray();
        // The loop dates proximos[0] in January 2031 and proximos[1] in December 2030; dois.size()
        // is 0 and then 1, so each pass takes the next game, and the original array is still in
        // place until the replacement below.
        for (String quando : new String[]{"2031-01-02 16:00:00", "2030-12-30 16:00:00"}) {
            JsonObject jogo = virada.getAsJsonArray("proximos").get(dois.size()).getAsJsonObject();
            jogo.addProperty("dataHora", quando);
            dois.add(jogo);
        }
        virada.add("proximos", dois);
        server.setContent("jogos", virada);
        try {
            StartMenuActivity menu = home();
            // The button may not exist until the games section has been built, so it is checked
            // for null before isShown().
            waitFor(() -> menu.findViewById(R.id.btn_agenda_completa) != null && menu.findViewById(R.id.btn_agenda_completa).isShown());
            menu.findViewById(R.id.btn_agenda_completa).performClick();
            TabLayout days = fragmentView(menu, "AgendaFragment").findViewById(R.id.tab_next_games);
            waitFor(() -> days.getTabCount() > 0);
            // The December game comes first although the server lists it second, so the tabs are
            // ordered by date and not by the server's order.
            assertEquals("30/12", days.getTabAt(0).getText().toString());
        } finally {
            server.setContent("jogos", jogos);
        }
    }

    /** J13/J11 rules: with no games scheduled the cards show the placeholder without the agenda; with no tweets the no-feed text. */
    @Test
    public void noGamesNoTweetsShowPlaceholders() {
        JsonElement jogos = server.content("jogos"), tweets = server.content("tweets");
        JsonObject semJogos = jogos.deepCopy().getAsJsonObject();
        semJogos.add("proximos", new JsonArray());
        server.setContent("jogos", semJogos);
        // An empty array of tweets, not a missing key, so the feed request still answers.
        server.setContent("tweets", new JsonArray());
        try {
            StartMenuActivity menu = home();
            View holder = view(menu, R.id.next_game_holder);
            // The placeholder card shows this text in place of a game's date, and the agenda
            // button is hidden, since there is nothing to list.
            waitFor(() -> shows(holder, "Data do próximo jogo"));
            assertEquals(View.GONE, holder.findViewById(R.id.btn_agenda_completa).getVisibility());
            // The no-feed text may be added only once the answer is handled, hence the null check
            // before isShown().
            waitFor(() -> menu.findViewById(R.id.txtNoTwitterFeedSup) != null && menu.findViewById(R.id.txtNoTwitterFeedSup).isShown());
            // The feed is INVISIBLE, not GONE, while the no-feed text shows.
            assertEquals(View.INVISIBLE, menu.findViewById(R.id.twitterFeedSupView).getVisibility());

            menu.findViewById(R.id.time).performClick();
            View time = fragmentView(menu, "TimeFragment");
            // the home card already put its placeholder in the shared list, so the team card shows that one
            waitFor(() -> shows(time, "Data do próximo jogo"));
            assertEquals(View.GONE, time.findViewById(R.id.btn_agenda_completa).getVisibility());
        } finally {
            server.setContent("jogos", jogos);
            server.setContent("tweets", tweets);
        }
    }

    /** J10/J11/J13 rules: a news item with an empty url opens in the app; a tweet without media is drawn, its
     *  placeholder inert; a game with an empty ticket link shows no ticket button, on home or in the agenda. */
    @Test
    public void emptyLinksAndTweetWithoutMedia() {
        JsonElement noticias = server.content("noticias"), tweets = server.content("tweets"), jogos = server.content("jogos");
        JsonElement n = noticias.deepCopy(), t = tweets.deepCopy(), j = jogos.deepCopy();
        // The first news item gets an empty url, the first tweet an empty media list, and the
        // first game an empty ticket link.
        n.getAsJsonObject().getAsJsonArray("itens").get(0).getAsJsonObject().addProperty("url", "");
        t.getAsJsonArray().get(0).getAsJsonObject().add("media", new JsonArray());
        j.getAsJsonObject().getAsJsonArray("proximos").get(0).getAsJsonObject().addProperty("linkCompra", "");
        server.setContent("noticias", n);
        server.setContent("tweets", t);
        server.setContent("jogos", j);
        try {
            StartMenuActivity menu = home();
            AdapterView<?> feed = view(menu, R.id.twitterFeedSupView);
            waitFor(() -> feed.getAdapter() != null && feed.getChildCount() > 0);
            assertEquals("Hoje tem jogo! Vamos juntos, torcida!", text(feed.getChildAt(0), R.id.txtMsg));
            // Clearing the started intents leaves the null check below seeing only what the
            // placeholder's click starts.
            shadowOf(menu).clearNextStartedActivities();
            // With no media the image view shows a placeholder that starts nothing when clicked.
            feed.getChildAt(0).findViewById(R.id.imgContent).performClick();
            assertEquals(null, shadowOf(menu).getNextStartedActivity());

            ViewPager games = view(menu, R.id.pager_next_games);
            waitFor(() -> games.getAdapter() != null && games.getChildCount() > 0);
            // On home the ticket button is INVISIBLE, keeping its space; in the agenda it is GONE.
            assertEquals(View.INVISIBLE, games.getChildAt(0).findViewById(R.id.btn_comprar).getVisibility());

            ViewPager news = view(menu, R.id.pager_banner_imgs);
            waitFor(() -> news.getAdapter() != null && shows(news, "Time vence clássico"));
            news.getChildAt(0).findViewById(R.id.container).performClick();
            Intent artigo = nextIntent(menu);
            // Class name and id are joined so one assertion checks both: the in-app article screen
            // for item 1, since an empty url does not go to the browser.
            assertEquals(NoticiaActivity.class.getName() + " 1", artigo.getComponent().getClassName() + " " + artigo.getIntExtra("id", 0));

            menu.findViewById(R.id.btn_agenda_completa).performClick();
            View agenda = fragmentView(menu, "AgendaFragment");
            // The agenda's cards are built after its data arrives, so the button is waited for
            // before its visibility is read.
            waitFor(() -> agenda.findViewById(R.id.btn_comprar) != null);
            assertEquals(View.GONE, agenda.findViewById(R.id.btn_comprar).getVisibility());
        } finally {
            server.setContent("noticias", noticias);
            server.setContent("tweets", tweets);
            server.setContent("jogos", jogos);
        }
    }

    /** J12/J14 rules: a row reused for another story or result shows that one's icon and score line. */
    @Test
    public void reusedRowsShowTheirOwnItem() {
        Activity tela = tela();
        // Item 0 has a video and item 1 none; after the holder is rebound to item 1, the photo
        // icon shows and the video icon is gone, so nothing of item 0 is left over.
        View post = reusada(new InstagramAdapter(tela, lista(InstagramData[].class, "[{'video_src':'v.mp4'},{}]"), null), 0, 1);
        assertEquals(View.VISIBLE, post.findViewById(R.id.img_fotos).getVisibility());
        assertEquals(View.GONE, post.findViewById(R.id.img_video).getVisibility());
        // Item 0 went to penalties 4 to 3 and item 1 did not; rebound to item 1, the row shows the
        // plain versus line and hides the draw line.
        View jogo = reusada(new LastResultAdapter(tela, lista(PartidaData[].class, "[{'penC1':'4','penC2':'3'},{}]"),
                R.layout.adapter_last_results, null), 0, 1);
        assertEquals(View.VISIBLE, jogo.findViewById(R.id.txt_versus).getVisibility());
        assertEquals(View.GONE, jogo.findViewById(R.id.txt_empate).getVisibility());
    }

    /** J14: a last result on home → the match's details; one from the team tab with no goals. */
    @Test
    public void lastResultToMatchDetails() {
        StartMenuActivity menu = home();
        RecyclerView last = view(menu, R.id.recycle_last_results);
        waitFor(() -> last.getAdapter() != null && last.getChildCount() > 0);
        // Five last results; the first ended 2 to 1.
        assertEquals(5, last.getAdapter().getItemCount());
        View first = last.getChildAt(0);
        assertEquals("2", text(first, R.id.txt_result_1));
        // The row joins the ground and the competition with " - ".
        assertEquals("Arena do Clube - Campeonato Brasileiro", text(first, R.id.txt_local_match));
        first.performClick();
        Activity match = next(menu);
        // The match screen fills after its own request, so the competition text is waited for
        // before the figures are read.
        waitFor(() -> !text(match, R.id.txt_age_tipo).isEmpty());
        assertEquals("Campeonato Brasileiro - Rodada 19", text(match, R.id.txt_age_tipo));
        assertEquals("2", text(match, R.id.txt_result_1));
        assertEquals("1", text(match, R.id.txt_result_2));
        // One goal row for each goal per side, 2 and 1, matching the score 2 to 1.
        assertEquals(2, ((ViewGroup) match.findViewById(R.id.view_gols_club_1)).getChildCount());
        assertEquals(1, ((ViewGroup) match.findViewById(R.id.view_gols_club_2)).getChildCount());
        ViewGroup stats = match.findViewById(R.id.view_match_details);
        // Four statistic rows, the first showing ball possession with its percentage.
        assertEquals(4, stats.getChildCount());
        assertTrue(shows(stats.getChildAt(0), "Posse de bola") && shows(stats.getChildAt(0), "55%"));

        menu.findViewById(R.id.time).performClick();
        // The team tab's list has its own id, recycler_last_results, not the home's
        // recycle_last_results.
        RecyclerView timeLast = fragmentView(menu, "TimeFragment").findViewById(R.id.recycler_last_results);
        // More than one child so that row 1, the goalless draw of round 18, can be clicked.
        waitFor(() -> timeLast.getChildCount() > 1);
        timeLast.getChildAt(1).performClick();
        Activity draw = next(menu);
        waitFor(() -> "Campeonato Brasileiro - Rodada 18".equals(text(draw, R.id.txt_age_tipo)));
        assertEquals("0", text(draw, R.id.txt_result_1));
        assertEquals(0, ((ViewGroup) draw.findViewById(R.id.view_gols_club_1)).getChildCount());
    }

    /** J15: the squad by position on the team tab → a goalkeeper's profile (details, the chart's three sets, titles); an attacker's figures. */
    @Test
    public void squadToAthleteProfile() {
        StartMenuActivity menu = home();
        menu.findViewById(R.id.time).performClick();
        View time = fragmentView(menu, "TimeFragment");
        ViewGroup rows = time.findViewById(R.id.view_atletas);
        // one row a tab: goleiros (2), defensores (6), meio-campo (5), atacantes (4); a tab scrolls to its row
        waitFor(() -> rows.getChildCount() == 4 && rows.getChildAt(3).getLeft() > 0);
        assertEquals(List.of(2, 6, 5, 4), List.of(((ViewGroup) rows.getChildAt(0)).getChildCount(), ((ViewGroup) rows.getChildAt(1)).getChildCount(),
                ((ViewGroup) rows.getChildAt(2)).getChildCount(), ((ViewGroup) rows.getChildAt(3)).getChildCount()));
        TabLayout tabs = time.findViewById(R.id.tab_elenco);
        // Selecting a tab scrolls the squad so that the tab's row starts at the left edge.
        tabs.getTabAt(3).select();
        assertEquals("Atacantes", tabs.getTabAt(3).getText().toString());
        assertEquals(rows.getChildAt(3).getLeft(), time.findViewById(R.id.scroll_elenco).getScrollX());
        ((ViewGroup) rows.getChildAt(0)).getChildAt(0).findViewById(R.id.atleta_img).performClick();
        // The first goalkeeper's photo opens the athlete profile for that player.
        Activity perfil = next(menu);
        waitFor(() -> "Marcelo Muralha".equals(text(perfil, R.id.txt_nome_atleta)));
        assertEquals("1", text(perfil, R.id.txt_numero_camisa));
        assertEquals("Goleiro", text(perfil, R.id.txt_posicao));
        // The age after the birth date depends on today's date, so only its digits are matched.
        assertTrue(text(perfil, R.id.txt_atleta_nascimento).matches("01/01/1990\\(\\d+ anos\\)"));
        // This badge is visible for the goalkeeper and gone for the attacker checked at the end.
        assertEquals(View.VISIBLE, perfil.findViewById(R.id.img_madein_cotia).getVisibility());
        ViewPager pages = perfil.findViewById(R.id.view_dados_pager);
        // Three pages of data; the third holds the titles.
        assertEquals(3, pages.getAdapter().getCount());

        RadioChartView chart = perfil.findViewById(R.id.radio_dados_atleta);
        // The chart's values arrive after the profile's request; the first set drawn starts with
        // Desarmes.
        waitFor(() -> chartAxes(chart).size() == 5);
        assertEquals(List.of("Desarmes 7", "Dribles 10", "Cruzamentos 3", "Finalizações 1", "Passes 4"), chartAxes(chart));
        // each set its own values, chosen by the radio that names it
        ViewGroup sets = perfil.findViewById(R.id.reg_radio_atleta);
        texts(sets, "Números").get(0).performClick();
        // Each click replaces the chart's values, so the first axis's name tells which set is
        // drawn before the list is compared.
        waitFor(() -> chartAxes(chart).get(0).startsWith("Jogos"));
        assertEquals(List.of("Jogos 7", "Minutos 9", "Faltas sofridas 2", "Gols 0", "Assistências 2"), chartAxes(chart));
        texts(sets, "Atributos").get(0).performClick();
        waitFor(() -> chartAxes(chart).get(0).startsWith("Técnica"));
        assertEquals(List.of("Técnica 5", "Visão de jogo 7", "Resistência 9", "Velocidade 4", "Força 7"), chartAxes(chart));
        texts(sets, "Lances").get(0).performClick();
        // Going back to Lances redraws its Desarmes set, the one checked first.
        waitFor(() -> chartAxes(chart).get(0).startsWith("Desarmes"));

        // For a goalkeeper the goals figure is headed "Gols sofridos", with 30 conceded.
        assertEquals("Gols sofridos", text(perfil, R.id.gols_header));
        assertEquals("30", text(perfil, R.id.txt_gols_casa));
        assertEquals("20", text(perfil, R.id.txt_assistencias));  // games
        // The titles holder exists only once page 2 has been built, hence the null check.
        pages.setCurrentItem(2);
        waitFor(() -> perfil.findViewById(R.id.holder_titulos) != null && shows(perfil.findViewById(R.id.holder_titulos), "Campeão Estadual 2018"));

        ((ViewGroup) rows.getChildAt(3)).getChildAt(0).findViewById(R.id.atleta_img).performClick();
        Activity atacante = next(menu);
        waitFor(() -> "Diego Souza".equals(text(atacante, R.id.txt_nome_atleta)));
        // The attacker's figures in the same views: 19 goals and 85 in the games slot.
        assertEquals("19", text(atacante, R.id.txt_gols_casa));
        assertEquals("85", text(atacante, R.id.txt_assistencias));
        assertEquals(View.GONE, atacante.findViewById(R.id.img_madein_cotia).getVisibility());
    }

    /** J15 rules: a set with no figures draws nothing and the others still draw; the profile made again (rotation) keeps its pages. */
    @Test
    public void athleteProfileEmptySetAndRecreated() {
        JsonElement elenco = server.content("elenco");
        JsonObject changed = elenco.deepCopy().getAsJsonObject();
        // Set "1" of the charts is emptied; the Números set chosen below must still draw.
        changed.getAsJsonObject("graficos").add("1", new JsonArray());
        server.setContent("elenco", changed);
        try {
            // Logging in first gives the session the profile's request is made with, since the
            // profile is then opened directly.
            home();
            Activity perfil = open(new Intent(RuntimeEnvironment.getApplication(), PerfilAtletaActivity.class).putExtra("id", 1));
            waitFor(() -> "Marcelo Muralha".equals(text(perfil, R.id.txt_nome_atleta)));
            RadioChartView chart = perfil.findViewById(R.id.radio_dados_atleta);
            texts(perfil.findViewById(R.id.reg_radio_atleta), "Números").get(0).performClick();
            // The emptiness check comes first because get(0) would throw on an empty list.
            waitFor(() -> !chartAxes(chart).isEmpty() && chartAxes(chart).get(0).startsWith("Jogos"));
            ((ViewPager) perfil.findViewById(R.id.view_dados_pager)).setCurrentItem(2);
            waitFor(() -> perfil.findViewById(R.id.holder_titulos) != null);

            Bundle estado = new Bundle();
            // The controller kept by open() takes the screen through pause, state saving, stop and
            // destroy, as the system does on rotation.
            controller(perfil).pause().saveInstanceState(estado).stop().destroy();
            // A new profile is built with the same intent and the saved bundle, as the system
            // rebuilds a rotated screen.
            Activity again = Robolectric.buildActivity(PerfilAtletaActivity.class, perfil.getIntent()).setup(estado).get();
            waitFor(() -> "Marcelo Muralha".equals(text(again, R.id.txt_nome_atleta)));
            // Both figures are joined so one check covers them, 30 and 20 as before.
            assertEquals("30 20", text(again, R.id.txt_gols_casa) + " " + text(again, R.id.txt_assistencias));
            assertTrue(shows(again.findViewById(R.id.holder_titulos), "Campeão Estadual 2018"));
            RadioChartView chart2 = again.findViewById(R.id.radio_dados_atleta);
            texts(again.findViewById(R.id.reg_radio_atleta), "Atributos").get(0).performClick();
            // The rebuilt screen must still switch sets, with Atributos drawing Técnica first.
            waitFor(() -> !chartAxes(chart2).isEmpty() && chartAxes(chart2).get(0).startsWith("Técnica"));
        } finally {
            server.setContent("elenco", elenco);
        }
    }

    /** J12 rules: a four-image carousel brings each image in on screen; a new carousel stops the old one. */
    @Test
    public void bannerCarouselSlides() {
        JsonElement extras = server.content("extras");
        JsonObject changed = extras.deepCopy().getAsJsonObject();
        // A fourth entry in the banner's images makes the carousel four images long.
        changed.getAsJsonObject("banner").getAsJsonArray("images").add("@IMG");
        server.setContent("extras", changed);
        try {
            StartMenuActivity menu = home();
            ViewGroup carousel = menu.findViewById(R.id.img_banner_loja2);
            // One child for each of the four images once the extras have been handled.
            waitFor(() -> carousel.getChildCount() == 4);
            // the fourth slide brings image 1 in sideways; it had left upwards in the first
            View img1 = carousel.getChildAt(1);
            // AppTest pauses the Choreographer, so the carousel's animations only move as waitFor
            // lets time pass.
            waitFor(() -> img1.getVisibility() == View.VISIBLE && img1.getTranslationX() != 0f);
            assertEquals(0f, img1.getTranslationY(), 0f);

            // Pausing and resuming the menu builds the carousel again, with new child views.
            controller(menu).pause().resume();
            waitFor(() -> carousel.getChildCount() == 4 && carousel.getChildAt(1) != img1);
            // 2100 ms are let pass first, so the old view has stopped moving before its position
            // is recorded.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            String parado = img1.getTranslationX() + " " + img1.getTranslationY();
            for (int k = 0; k < 16; k++) {  // a whole round of the old carousel
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                // Both translations are compared as one string; any change would mean the old
                // carousel still moves its image.
                assertEquals(parado, img1.getTranslationX() + " " + img1.getTranslationY());
            }
        } finally {
            server.setContent("extras", extras);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in a seeded fan and waits for the main menu's home. */
    static StartMenuActivity home() {
        // The seeded fan's e-mail and password.
        StartMenuActivity menu = loginAs("torcedor@clube.com.br", "123456");
        // The bottom navigation being shown marks the menu as ready after login.
        waitFor(() -> menu.findViewById(R.id.navgation).isShown());
        // Waits for the home fragment to be resumed; its view is not needed here.
        fragmentView(menu, "HomeFragment");
        return menu;
    }

    /** A bare screen to hold rows built outside the app's flow. */
    static Activity tela() {
        // setup() takes the screen through create, start and resume so views inflated with it have
        // a live context.
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Beans as the server's JSON gives them. */
    static <T> ArrayList<T> lista(Class<T[]> tipo, String json) {
        // The JSON is parsed as an array of T and copied into an ArrayList, a growable list, not
        // the fixed-size one Arrays.asList gives.
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(json, tipo)));
    }

    /** One row of the adapter bound to each position in turn, as a list reuses a row while scrolling. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View reusada(RecyclerView.Adapter adapter, int... posicoes) {
        // The holder is made once, for the view type of the first position, with a bare
        // FrameLayout as parent.
        RecyclerView.ViewHolder h = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(posicoes[0]));
        // Binding the same holder to each position in turn leaves the last position's data, over
        // whatever earlier bindings set.
        for (int p : posicoes) adapter.onBindViewHolder(h, p);
        return h.itemView;
    }

    /** The view of the menu's fragment with this tag, once it is shown. */
    static View fragmentView(StartMenuActivity menu, String tag) {
        Fragment[] f = new Fragment[1];
        // The one-element array carries the fragment out of the lambda; the view alone is not
        // enough, the fragment must also be resumed.
        waitFor(() -> (f[0] = menu.getSupportFragmentManager().findFragmentByTag(tag)) != null && f[0].getView() != null && f[0].isResumed());
        return f[0].getView();
    }

    /** The view with this id once the screen has it (sections are built as their data arrives). */
    static <T extends View> T view(Activity a, int id) {
        // Looking the view up again after the wait returns it typed by the caller; the wrong type
        // throws ClassCastException.
        waitFor(() -> a.findViewById(id) != null);
        return a.findViewById(id);
    }

    /**
     * Returns the instance the menu's ViewModelStore already holds for this class, or makes one if
     * none exists, so the test reads the same view model the screen fills when it is scoped to the
     * menu.
     */
    static <T extends ViewModel> T vm(StartMenuActivity menu, Class<T> type) {
        return new ViewModelProvider(menu).get(type);
    }

    /**
     * Built the same way as the gremio.server address, so it matches the addresses the app loads.
     */
    static String server(String path) {
        return "http://127.0.0.1:" + server.port() + "/" + path;
    }

    /**
     * Casts the view to TextView; a missing id fails with a NullPointerException and another view
     * type with a ClassCastException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The axes the chart draws, in order: "name value". */
    @SuppressWarnings("unchecked")
    static List<String> chartAxes(RadioChartView chart) {
        try {
            // The chart keeps its values in a private field, so it is read by reflection.
            Field f = RadioChartView.class.getDeclaredField("values");
            f.setAccessible(true);
            List<String> names = new ArrayList<>();
            // The (int) cast drops any fraction, so a value of 7.0 named Desarmes reads as
            // "Desarmes 7".
            for (GraficValues v : (List<GraficValues>) f.get(chart)) names.add(v.getNome() + " " + (int) v.getValor());
            return names;
        } catch (ReflectiveOperationException e) {
            // Turned into an AssertionError so a renamed field fails the test instead of being
            // ignored.
            throw new AssertionError(e);
        }
    }

    /** All the text views under root that show this text (the whole text or a part of it). */
    static List<TextView> texts(View root, String text) {
        List<TextView> found = new ArrayList<>();
        // Matching is by substring, so "Time vence clássico" also finds the full title "Time vence
        // clássico e assume a liderança".
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) found.add((TextView) root);
        // The search goes depth-first through every child, so matches come in the order the views
        // are laid out in the tree.
        if (root instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) root).getChildCount(); k++) found.addAll(texts(((ViewGroup) root).getChildAt(k), text));
        return found;
    }

    static boolean shows(View root, String text) {
        // True when at least one text view under root contains the text.
        return !texts(root, text).isEmpty();
    }
}
