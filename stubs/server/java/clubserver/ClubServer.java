// Stand-in for the club's server (stubs/server): a small loopback HTTP server that answers the app's
// operations (POST .../op/{TYPE}) from in-memory state, with content seeded from seed/*.json.
package clubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All mutable state (accounts, seeded content, votes, sessions, counters) is guarded by this
 * instance's monitor. handle runs op inside synchronized (this), and the public setters and foto
 * are synchronized methods, so the pool threads of the HTTP server never touch the maps at the
 * same time.
 */
public class ClubServer {

    /**
     * Shared by the account parse in the constructor and by obj/arrayDe, which turn plain Java
     * values into JSON trees.
     */
    private static final Gson GSON = new Gson();
    /**
     * Every date in the seed and in the answers uses this pattern, and quando parses with it.
     * Because the fields are zero-padded and run from year to second, these strings also sort in
     * time order, which TYPE 48 and 55 rely on.
     */
    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * find() rather than matches() lets any prefix come before the operation, e.g.
     * "/api/v2/op/25/" selects TYPE 25. Only a trailing slash may follow the digits.
     */
    private static final Pattern OP = Pattern.compile("/op/(\\d+)/?$");
    /**
     * Page sizes for pagina: most lists use PAGINA, and the video category list (TYPE 85) uses
     * PAGINA_VIDEOS.
     */
    private static final int PAGINA = 10, PAGINA_VIDEOS = 12;
    /** TYPEs that need the user of the header token. */
    private static final Set<Integer> COM_USUARIO = Set.of(3, 4, 8, 9, 12, 21, 23, 24, 25, 37, 39, 48, 49, 50, 55, 56, 84);

    /** One answer: HTTP code and JSON body. */
    private static final class R {
        final int code;
        final JsonObject body;

        R(int code, JsonObject body) {
            this.code = code;
            this.body = body;
        }
    }

    /**
     * Bound in the constructor and started there, so requests can arrive as soon as start returns.
     */
    private final HttpServer http;
    /**
     * Each exchange runs on a pool thread, so concurrent requests are possible; this is why op and
     * the counters are used only under the lock.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Built from the real bound port. carregar substitutes it into the seed text, so it must be
     * set before any seed is loaded.
     */
    private final String base;
    /**
     * Both media bodies are generated once per server and then served from memory.
     */
    private final byte[] png = png(), wav = wav();
    /**
     * Unseeded, so reset codes and coupon suffixes differ from run to run. Tests read the codes
     * through lastResetCode instead of predicting them.
     */
    private final Random random = new Random();

    // conteúdo semeado
    private final Map<String, JsonElement> seed = new HashMap<>();
    /**
     * Parsed from seed/contas.json. TYPE 2 appends to it, so the list must stay mutable.
     */
    private final List<Conta> contas;
    // estado
    private final Map<Integer, String> sessoes = new HashMap<>();        // sId -> endType (null while open)
    /**
     * Seeded from each answer's qtd. TYPE 24 increments it, and pesquisa writes the live count
     * back into every answer it shows.
     */
    private final Map<Integer, Integer> votos = new HashMap<>();         // resposta de pesquisa -> votos
    /**
     * hits counts requests per tracking button id from the Tracking header. pushes counts TYPE 17
     * receipts per idPush.
     */
    private final Map<Integer, Integer> hits = new HashMap<>(), pushes = new HashMap<>();
    /**
     * Session ids start at 1000 and each TYPE 7 takes the next one. Coupon numbers start at 1 and
     * grow by one per redemption.
     */
    private int proximaSessao = 1000, proximoCupom = 1, versionStatus = 200, hide = 0;
    /**
     * Left null by default, in which case TYPE 7 omits msg/Message and url.
     */
    private String versionUrl, versionMsg;

    /**
     * The order matters: bind, then derive base, then load seeds that embed base, then prepare
     * accounts, votes and deadlines, and only then register the handler and start.
     */
    private ClubServer(int port) throws IOException {
        // Listens on the loopback interface only. Port 0 asks the system for any free port.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        // A missing seed file makes carregar throw IOException, which start turns into
        // IllegalStateException.
        for (String nome : new String[]{"noticias", "jogos", "elenco", "videos", "audios", "tweets", "stories", "loja",
                "resgates", "quizzes", "pesquisas", "palpites", "escalacoes", "extras"})
            seed.put(nome, carregar(nome));
        contas = GSON.fromJson(carregar("contas"), new TypeToken<List<Conta>>() {}.getType());
        for (Conta c : contas) {
            // Every account gets fresh random tokens at each start. Any token from the seed file
            // is overwritten, so a client must log in again after a restart.
            novosTokens(c);
            premiar(c);   // medalhas que o progresso semeado já vale
        }
        // Vote counts start from the seeded qtd of every poll answer, keyed by the answer id.
        // Answer ids must therefore be unique across all polls.
        for (JsonElement p : arr("pesquisas"))
            for (JsonElement r : lista(p.getAsJsonObject(), "respostas"))
                votos.put(i(r, "id"), i(r, "qtd"));
        // E.g. a game at "... 19:00:00" gets expire "... 18:00:00". The game time itself already
        // comes from a _dias offset resolved by datas.
        for (JsonElement p : arr("palpites")) {   // prazo do palpite: uma hora antes do jogo
            JsonObject o = p.getAsJsonObject();
            o.addProperty("expire", quando(s(o, "dataHoraJogo")).minusHours(1).format(FMT));
        }
        // A single context on "/" receives every path, and handle routes by path.
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    // ---------------------------------------------------------------- public API

    /** Starts the server on 127.0.0.1 at port (0 = any free port). */
    public static ClubServer start(int port) {
        // Wraps the checked IOException (port in use, missing seed) so callers need no try block.
        try {
            return new ClubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The bound port, which is the only way to learn it after starting with port 0.
     */
    public int port() {
        return http.getAddress().getPort();
    }

    /**
     * stop(0) closes at once without waiting for exchanges to finish, and shutdownNow interrupts
     * handler threads still running.
     */
    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** What TYPE 7 answers from now on: status 200 (default), 425, 403, 666...; url and msg may be null. */
    public synchronized void setVersionStatus(int status, String url, String msg) {
        versionStatus = status;
        versionUrl = url;
        versionMsg = msg;
    }

    /** The `hide` flag TYPE 7 and TYPE 31 answer from now on (default 0). */
    public synchronized void setHide(int value) {
        hide = value;
    }

    /** Seeded content NAME as loaded from seed/NAME.json (live; a test keeps it to put it back). */
    public synchronized JsonElement content(String nome) {
        return seed.get(nome);
    }

    /** Replaces seeded content NAME, e.g. with a changed copy of content(NAME). */
    public synchronized void setContent(String nome, JsonElement valor) {
        seed.put(nome, valor);
    }

    /** Sets the account's premium flag (`std` 1/0). */
    public synchronized void setPremium(String email, boolean premium) {
        // Like every e-mail-keyed setter here, conta throws IllegalArgumentException for an
        // unknown e-mail.
        conta(email).std = premium ? 1 : 0;
    }

    /** Sets the account's coin balance (`moedas`), for tests that spend coins. */
    public synchronized void setMoedas(String email, int moedas) {
        conta(email).moedas = moedas;
    }

    /** The last password-reset code made for the e-mail by TYPE 5 or 83 (null when none is pending). */
    public synchronized String lastResetCode(String email) {
        // TYPE 87 clears the code after a successful check, so this returns null again after use.
        return conta(email).resetCode;
    }

    /** Requests seen with this tracking button id in their Tracking header (-1 = all requests with one). */
    public synchronized int trackingHits(int button) {
        // With a negative button the per-button counts are summed, e.g. hits {12:3, 7:1} gives 4.
        return button < 0 ? hits.values().stream().mapToInt(Integer::intValue).sum() : hits.getOrDefault(button, 0);
    }

    /** How TYPE 16 ended session sId (its endType), or null while it is open. */
    public synchronized String sessionEnd(int sId) {
        // Also null for an id TYPE 7 never issued. A session closed without endType reads "" here,
        // not null.
        return sessoes.get(sId);
    }

    /** TYPE 17 receipts for this idPush. */
    public synchronized int pushOpens(int idPush) {
        return pushes.getOrDefault(idPush, 0);
    }

    /** The account as TYPE 25 shows it, plus the push token (`apns`) and opt-in (`allow`) of TYPE 8. */
    public synchronized JsonObject user(String email) {
        // perfil of a member also creates the partner token if it does not exist yet, so this call
        // can have that side effect.
        Conta c = conta(email);
        JsonObject o = perfil(c);
        o.addProperty("apns", c.apns);
        o.addProperty("allow", c.allow);
        return o;
    }

    public static void main(String[] args) {
        // The optional first argument is the port, and 8080 is used without one.
        ClubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Club server stand-in listening on port " + s.port());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // The body is read before routing so the request stream is drained for every path,
            // including the static ones.
            byte[] body = ex.getRequestBody().readAllBytes();
            // The fixed media paths are checked before the operation pattern, so they never reach
            // op.
            if (path.equals("/img/placeholder.png")) {
                enviar(ex, 200, "image/png", png);
                return;
            }
            if (path.equals("/media/audio.wav")) {
                enviar(ex, 200, "audio/wav", wav);
                return;
            }
            // Any other /media/ path, such as a video or article page, gets the same small HTML
            // page.
            if (path.startsWith("/media/")) {
                enviar(ex, 200, "text/html; charset=utf-8", "<html><body><h1>Clube</h1></body></html>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            // getPath excludes the query, so "/foto/7.jpg?v=3" looks up seq_aut "7". An unknown
            // account or one that never uploaded a photo gets 404 with an empty body.
            if (path.startsWith("/foto/")) {
                byte[] foto = foto(path.substring(6).replace(".jpg", ""));
                if (foto != null) enviar(ex, 200, "image/jpeg", foto);
                else enviar(ex, 404, "text/plain", new byte[0]);
                return;
            }
            // Anything that is neither media nor /op/<digits> gets a JSON 404 in the club's error
            // shape.
            Matcher m = OP.matcher(path);
            if (!m.find()) {
                enviar(ex, 404, "application/json", "{\"Status\":404,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            // The group holds only digits, but a very long number overflows int and the parse
            // throws, which the catch below turns into 500.
            int type = Integer.parseInt(m.group(1));
            // Query parameters are read first and form fields of the body override keys they
            // share. TYPE 3 is excluded because its body is the raw image.
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            if (type != 3) p.putAll(form(new String(body, StandardCharsets.UTF_8)));
            // Tracking: <api>:<btn>[/<item>]:<token>:<sessionId>:<language>, read from the right
            String[] h = String.valueOf(ex.getRequestHeaders().getFirst("Tracking")).split(":", -1);
            String token = h.length >= 4 ? h[h.length - 3] : "";
            String btn = h.length >= 4 ? h[h.length - 4].split("/")[0] : "";
            R r;
            // The tracking count and the whole operation run under the monitor, while the response
            // is written outside it so a slow client does not block other requests.
            synchronized (this) {
                if (btn.matches("\\d+")) hits.merge(Integer.parseInt(btn), 1, Integer::sum);
                // Only the login token identifies the caller, and access_token is not checked
                // here. An unknown or empty token gives a null user, which op rejects for the
                // TYPEs in COM_USUARIO.
                r = op(type, p, body, token.isEmpty() ? null : contas.stream().filter(c -> token.equals(c.token)).findFirst().orElse(null));
            }
            enviar(ex, r.code, "application/json; charset=utf-8", r.body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Every failure in routing or in an operation ends as HTTP 500 whose msg is the
            // exception's toString.
            e.printStackTrace();
            enviar(ex, 500, "application/json", obj("Status", 500, "msg", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            // Closing here also ends exchanges whose response was written, and frees the
            // connection after a failure.
            ex.close();
        }
    }

    private static void enviar(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // For HttpServer, a length of -1 means no response body. Empty arrays use it, and writing
        // zero bytes afterwards is harmless.
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    /**
     * Parses application/x-www-form-urlencoded text. Pairs without '=' or with an empty name are
     * dropped, '+' decodes to a space, and a repeated name keeps its last value. A malformed
     * %-escape makes URLDecoder throw, which becomes a 500.
     */
    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String par : s.split("&")) {
            int k = par.indexOf('=');
            if (k > 0) m.put(URLDecoder.decode(par.substring(0, k), StandardCharsets.UTF_8),
                    URLDecoder.decode(par.substring(k + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    // ---------------------------------------------------------------- the operations

    private R op(int type, Map<String, String> p, byte[] body, Conta u) {
        // The login check comes before any work, so protected TYPEs answer 401 without touching
        // state.
        if (COM_USUARIO.contains(type) && u == null) return erro(401, "Usuário não identificado, faça login novamente");
        // Predictions whose game has been played since the user's last request are paid here. The
        // balance in any answer therefore already includes them.
        if (u != null) liquidarPalpites(u);
        switch (type) {
            // ---- conta (respostas no estilo SSO: dados / usuario / errors[0].msg)
            case 1: {
                // porEmail ignores case and surrounding spaces in the e-mail, but the password
                // must match exactly.
                Conta c = porEmail(p.get("email"));
                if (c == null) return erroSso(401, "E-mail não cadastrado");
                if (!c.senha.equals(p.get("senha"))) return erroSso(401, "Senha incorreta");
                return new R(200, obj("Status", 200, "dados", sso(c)));
            }
            case 2: {
                // Name and e-mail are trimmed before the emptiness check; the password is taken as
                // sent.
                String email = p.getOrDefault("email", "").trim(), nome = p.getOrDefault("nome", "").trim(), senha = p.getOrDefault("senha", "");
                if (email.isEmpty() || nome.isEmpty() || senha.isEmpty()) return erroSso(400, "Preencha nome, e-mail e senha");
                if (porEmail(email) != null) return erroSso(409, "E-mail já cadastrado");
                Conta c = new Conta();
                // The next id is one above the highest existing one, e.g. accounts 1, 2 and 5 give
                // "6". A non-numeric seq_aut in the seed would make this parse throw.
                c.seq_aut = String.valueOf(contas.stream().mapToInt(x -> Integer.parseInt(x.seq_aut)).max().orElse(0) + 1);
                c.email = email;
                c.nome = nome;
                c.senha = senha;
                c.dtCreated = LocalDate.now().toString();
                novosTokens(c);
                contas.add(c);
                return new R(200, obj("Status", 200, "Object", sso(c), "msg", "Conta criada"));
            }
            case 3: {
                if (body.length == 0) return erro(400, "Arquivo vazio");
                u.foto = body;
                // The ?v= counter grows with each upload, so the URL changes and clients fetch the
                // new image instead of a cached one.
                u.img = base + "foto/" + u.seq_aut + ".jpg?v=" + (++u.fotoVersao);
                premiar(u);
                return new R(200, obj("Status", 200, "img", u.img, "msg", "Foto atualizada"));
            }
            case 4: {
                String falha = atualizar(u, p);
                // atualizar reports only a conflict with another account's e-mail. Every other
                // field is applied, so this answer is 409 or success.
                return falha != null ? erro(409, falha) : ok(perfil(u), "Dados atualizados com sucesso");
            }
            case 5:
            case 83: {
                String email = p.getOrDefault("email", "");
                // The "email" field may also hold a CPF: without an '@' it is looked up by digits
                // through porCpf.
                Conta c = email.contains("@") ? porEmail(email) : porCpf(email);
                if (c == null) return erroSso(404, "E-mail não cadastrado");
                // Six digits with leading zeros, e.g. 42 becomes "000042". Each request replaces
                // any earlier code, and the answer never carries the code itself.
                c.resetCode = String.format("%06d", random.nextInt(1000000));
                return new R(200, obj("Status", 200, "msg", "Código enviado para " + c.email));
            }
            case 87: {
                Conta c = porEmail(p.get("email"));
                // The submitted code is trimmed before comparing. A wrong code leaves the pending
                // one in place.
                if (c == null || c.resetCode == null || !c.resetCode.equals(p.getOrDefault("chave", "").trim()))
                    return erroSso(400, "Código inválido");
                // Clearing makes the code single-use. The answer carries the account with its
                // tokens, so a successful check also logs the user in.
                c.resetCode = null;
                return new R(200, obj("Status", 200, "dados", sso(c)));
            }
            case 88: {
                // id is the account's seq_aut, and both tokens must match it. A missing token
                // parameter compares unequal, so the request fails with 401.
                Conta c = porSeq(p.get("id"));
                if (c == null || !c.token.equals(p.get("token")) || !c.access_token.equals(p.get("access_token")))
                    return erroSso(401, "Não foi possível autenticar, realize o login");
                if (!p.getOrDefault("nome", "").isEmpty()) c.nome = p.get("nome");
                if (!p.getOrDefault("cod_gremista", "").isEmpty()) c.cod_gremista = p.get("cod_gremista");
                return new R(200, obj("Status", 200, "msg", "Autenticado"));
            }
            case 89: {
                // Here and in TYPE 90 the access token arrives as "accesstoken", while TYPE 91
                // reads "access_token".
                Conta c = porTokens(p.get("token"), p.get("accesstoken"));
                if (c == null) return erroSso(401, "Sessão inválida, realize o login");
                if (p.getOrDefault("senha", "").isEmpty()) return erroSso(400, "Informe a nova senha");
                c.senha = p.get("senha");
                return new R(200, obj("Status", 200, "msg", "Senha atualizada"));
            }
            case 90: {
                Conta c = porTokens(p.get("token"), p.get("accesstoken"));
                if (c == null) return erroSso(401, "Sessão inválida");
                JsonArray a = new JsonArray();
                a.add(sso(c));
                // The SSO shape wraps the single account in an array under usuario.
                return new R(200, obj("Status", 200, "usuario", a));
            }
            case 91: {
                Conta c = porTokens(p.get("token"), p.get("access_token"));
                if (c == null) return erroSso(401, "Sessão inválida");
                String falha = atualizar(c, p);
                return falha != null ? erroSso(409, falha) : new R(200, obj("Status", 200, "msg", "Dados atualizados"));
            }
            case 25:
                return ok(perfil(u));
            case 84:
                return ok(obj("moedas", u.moedas));
            // ---- sessão, push e rastreamento
            case 6:
                return new R(200, obj("Status", 200));
            case 7: {
                // Every call opens a new session, whether or not the version status lets the app
                // go on.
                int sid = proximaSessao++;
                sessoes.put(sid, null);
                // The version status goes in the body's Status while the HTTP code stays 200, so
                // clients branch on the JSON.
                JsonObject o = obj("Status", versionStatus, "api", "v1", "sId", sid, "hide", hide);
                if (versionMsg != null) {
                    // The same text goes under both msg and Message, so clients reading either key
                    // see it.
                    o.addProperty("msg", versionMsg);
                    o.addProperty("Message", versionMsg);
                }
                if (versionUrl != null) o.addProperty("url", versionUrl);
                return new R(200, o);
            }
            case 8:
                u.apns = p.getOrDefault("apns", "");
                // A missing or non-numeric allow counts as 1 (opted in).
                u.allow = num(p, "allow", 1);
                return ok(obj());
            case 16: {
                int sid = num(p, "sId", 0);
                // A session can be ended only once: an unknown id or one already closed gets 404.
                if (!sessoes.containsKey(sid) || sessoes.get(sid) != null) return erro(404, "Sessão não encontrada");
                // A missing endType is stored as "", which still marks the session closed.
                sessoes.put(sid, p.getOrDefault("endType", ""));
                return ok(obj(), "Sessão encerrada");
            }
            case 17: {
                int id = num(p, "idPush", 0);
                // Counted for any idPush, known or not, and with or without a logged-in user.
                pushes.merge(id, 1, Integer::sum);
                // The ids in lidas drive both the clicou flag of TYPE 11 and the unread count
                // perfil reports.
                if (u != null) u.lidas.add(id);
                return ok(obj());
            }
            case 11: {
                JsonArray a = new JsonArray();
                // pub yields a copy, so adding clicou here never changes the seeded notifications.
                for (JsonElement n : pub(extra("notificacoes"))) {
                    n.getAsJsonObject().addProperty("clicou", u != null && u.lidas.contains(i(n, "idPush")));
                    a.add(n);
                }
                return ok(itens(pagina(a, num(p, "page", 1), PAGINA)));
            }
            case 13: {
                JsonArray a = new JsonArray();
                for (JsonElement b : extra("badges")) {
                    // The copy drops the server-only _regra, and owned is 1 only for badges
                    // premiar has granted this user.
                    JsonObject o = pub(b).getAsJsonObject();
                    o.addProperty("owned", u != null && u.badges.contains(i(b, "id")) ? 1 : 0);
                    a.add(o);
                }
                return ok(itens(pagina(a, num(p, "page", 1), PAGINA)));
            }
            // ---- notícias, documentos, banners
            case 10: {
                JsonObject n = porId(arr("noticias", "itens"), num(p, "id", 0));
                if (n == null) return erro(404, "Notícia não encontrada");
                JsonObject o = pub(n).getAsJsonObject();
                // The body text lives under the server-only _texto, so lists (stripped by pub)
                // omit it and only this detail view adds it.
                o.addProperty("texto", s(n, "_texto"));
                return ok(o);
            }
            case 28: {
                if (num(p, "home", 0) == 1) {   // the home carousel ends with a "see all" card when there are more
                    JsonArray a = pagina(pub(arr("noticias", "itens")), 1, 5);
                    // E.g. seven news items give five cards plus the marker object, and exactly
                    // five give no marker.
                    if (arr("noticias", "itens").size() > 5) a.add(obj("hasLast", true));
                    return ok(itens(a));
                }
                int filtro = num(p, "filter", 0);
                JsonArray a = new JsonArray();
                for (JsonElement n : arr("noticias", "itens"))
                    if (filtro == 0 || i(n, "_cat") == filtro) a.add(pub(n));
                return ok(itens(pagina(a, num(p, "page", 1), PAGINA)));
            }
            case 62:
                return ok(itens(arr("noticias", "filtros")));
            case 18: {
                JsonObject d = porId(extra("documentos"), num(p, "t", 0));
                if (d == null) return erro(404, "Documento não encontrado");
                // The document's id doubles as its version number.
                return ok(obj("documentacao", s(d, "_html"), "version", i(d, "id")));
            }
            case 47:
                return ok(itens(pub(extra("documentos"))));
            case 65:
                return ok(extras().get("banner"));
            case 66: {
                // The menu answer carries its status under both Status and status.
                JsonObject o = obj("Status", 200, "status", 200, "Object", itens(extra("menu")));
                return new R(200, o);
            }
            case 93:
                return ok(extras().get("video"));
            case 27:
                // Stories go out as seeded, without pub, so any key starting with "_" would be
                // sent too.
                return ok(itens(arr("stories")));
            case 52: {
                // With url the answer is only an img tag wrapping that URL, and the feed is not
                // read.
                if (p.containsKey("url")) return ok(obj("html", "<img src=\"" + p.get("url") + "\"/>"));
                int home = num(p, "home", 1);
                // home 1 (the default) gives the first five tweets, and any other value is taken
                // as the count, e.g. home=8 gives eight. home=0 gives an empty page and so no
                // marker.
                JsonArray a = pagina(pub(arr("tweets")), 1, home == 1 ? 5 : home);
                if (a.size() > 0) a.add(obj("hasLast", true));   // the feed draws its last item as the "see all" card (home) or blank
                return ok(obj("items", a));
            }
            // ---- jogos e elenco
            case 30:
                return ok(itens(pub(arr("jogos", "anteriores"))));
            case 31: {
                // home=1: the next four, one a tab of the home card; no games: itens null (the app tells "date not set" from it)
                JsonArray a = pagina(pub(arr("jogos", "proximos")), 1, num(p, "home", 0) == 1 ? 4 : Integer.MAX_VALUE);
                return ok(obj("itens", a.isEmpty() ? null : a, "hide", hide));
            }
            case 58: {
                JsonObject j = porId(arr("jogos", "anteriores"), num(p, "id", 0));
                if (j == null) return erro(404, "Partida não encontrada");
                // _listGols and _stats go out raw. A missing key reads as null, which obj writes
                // as JSON null.
                return ok(obj("title", s(j, "_title"), "subtit", s(j, "_subtit"), "clube1", s(j, "clube1"), "clube2", s(j, "clube2"),
                        "clubeImg1", s(j, "clubeImg1"), "clubeImg2", s(j, "clubeImg2"), "gols1", s(j, "golsClube1"),
                        "gols2", s(j, "golsClube2"), "listGols", j.get("_listGols"), "stats", j.get("_stats")));
            }
            case 32: {   // grouped as the team tab's tabs read, one group a tab (group ids in tab order)
                JsonArray a = new JsonArray();
                for (JsonElement at : atletas())
                    a.add(obj("id", String.valueOf(i(at, "id")), "img", s(at, "img"), "pos", i(porId(posicoes(), i(at, "pos")), "_grupo")));
                return ok(obj("itens", a, "pos", arr("elenco", "grupos")));
            }
            case 33:
            case 38: {
                // TYPE 38 only checks that the line-up exists, then answers like TYPE 33.
                if (type == 38 && porId(arr("escalacoes"), num(p, "id", 0)) == null) return erro(404, "Escalação não encontrada");
                JsonArray a = new JsonArray();
                // TYPE 33 lists an extra id 0 "Ninguém" entry first, for leaving a choice empty.
                if (type == 33) a.add(obj("id", 0, "nome", "Ninguém", "camisa", null, "pos", "", "img", null));
                for (JsonElement at : atletas())
                    a.add(obj("id", i(at, "id"), "nome", s(at, "nome"), "camisa", i(at, "camisa"), "pos", String.valueOf(i(at, "pos")), "img", s(at, "img")));
                return ok(obj("itens", a, "pos", pub(posicoes())));
            }
            case 34: {
                JsonObject at = porId(atletas(), num(p, "id", 0));
                if (at == null) return erro(404, "Atleta não encontrado");
                JsonObject o = pub(at).getAsJsonObject();
                // The position id is replaced by the position's _um text in this detail answer.
                o.addProperty("pos", s(porId(posicoes(), i(at, "pos")), "_um"));
                return ok(o);
            }
            case 35: {
                JsonObject at = porId(atletas(), num(p, "id", 0));
                int t = num(p, "t", 1);
                // t picks one of three charts, and an out-of-range t is answered as if the athlete
                // were missing.
                if (at == null || t < 1 || t > 3) return erro(404, "Atleta não encontrado");
                JsonArray nomes = seed.get("elenco").getAsJsonObject().getAsJsonObject("graficos").getAsJsonArray(String.valueOf(t));
                JsonArray valores = at.getAsJsonArray("_graf").get(t - 1).getAsJsonArray(), a = new JsonArray();
                // Names come from elenco.graficos[t] and values from the athlete's _graf[t-1],
                // paired by index. The values list must be at least as long as the names, or the
                // lookup throws and the answer is 500.
                for (int k = 0; k < nomes.size(); k++)
                    a.add(obj("nome", nomes.get(k).getAsString(), "valor", valores.get(k).getAsInt(), "max", 10));
                return ok(itens(a));
            }
            // ---- escalação
            case 36: {
                // The crowd answer always describes the first seeded line-up.
                JsonObject e = arr("escalacoes").get(0).getAsJsonObject();
                List<String> v = votosEscalacao(e);
                Map<Integer, Integer> esquemas = new HashMap<>();
                // Each vote's formation is the number before '|', and the most frequent one is
                // shown.
                for (String x : v) esquemas.merge(Integer.parseInt(x.split("\\|")[0]), 1, Integer::sum);
                JsonArray players = new JsonArray();
                // For each slot 1..11, the player chosen most often wins, with perc his share of
                // all votes, e.g. 7 of 12 gives "58". The isEmpty guard avoids dividing by zero:
                // with no votes there are no players and the seeded formation is used.
                for (int slot = 1; slot <= 11 && !v.isEmpty(); slot++) {
                    Map<Integer, Integer> cont = new HashMap<>();
                    for (String x : v) {
                        Integer id = escalados(x).get(slot);
                        if (id != null) cont.merge(id, 1, Integer::sum);
                    }
                    Map.Entry<Integer, Integer> top = cont.entrySet().stream().max(Map.Entry.comparingByValue()).orElse(null);
                    // A slot nobody filled is left out, so players can hold fewer than eleven
                    // entries.
                    if (top == null) continue;
                    JsonObject at = porId(atletas(), top.getKey());
                    players.add(obj("name", s(at, "nome"), "img", s(at, "img"), "perc", String.valueOf(Math.round(100.0 * top.getValue() / v.size()))));
                }
                int esquema = esquemas.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(i(e, "esquema"));
                return ok(obj("id", i(e, "id"), "titulo", s(e, "titulo"), "esquema", esquema, "players", players));
            }
            case 37: {
                JsonObject e = porId(arr("escalacoes"), num(p, "id", 0));
                if (e == null) return erro(404, "Escalação não encontrada");
                String minha = u.escalacoes.get(i(e, "id"));
                JsonArray players = new JsonArray();
                // Before the user sends a line-up, the answer is an empty list with the seeded
                // formation.
                if (minha == null) return ok(obj("players", players, "idEsquema", i(e, "esquema")));
                List<String> v = votosEscalacao(e);
                for (Map.Entry<Integer, Integer> x : escalados(minha).entrySet()) {
                    JsonObject at = porId(atletas(), x.getValue());
                    // perc is the share of all line-ups that picked this player in any slot. v
                    // always includes the user's own line-up, so it is never empty here.
                    long n = v.stream().filter(y -> escalados(y).containsValue(x.getValue())).count();
                    players.add(obj("pos", x.getKey(), "img", s(at, "img"), "nome", s(at, "nome"), "perc", String.valueOf(Math.round(100.0 * n / v.size()))));
                }
                return ok(obj("players", players, "idEsquema", Integer.parseInt(minha.split("\\|")[0])));
            }
            case 39: {
                JsonObject e = porId(arr("escalacoes"), num(p, "idEscalacao", 0));
                if (e == null) return erro(404, "Escalação não encontrada");
                // A second submission is refused with Status 202 inside HTTP 200, and the first
                // line-up stays.
                if (u.escalacoes.containsKey(i(e, "id"))) return new R(200, obj("Status", 202, "msg", "Você já escalou o time para este jogo"));
                int esquema = num(p, "idEsquema", 0);
                String players = p.getOrDefault("players", "");
                // players arrives as "slot:id;slot:id;...". The "0|" prefix is needed because
                // escalados drops everything up to the first '|'.
                Map<Integer, Integer> esc = escalados("0|" + players);
                // Valid means formation 1..17, exactly eleven slots all within 1..11 (the map
                // already holds each slot once), eleven distinct players and every player in the
                // squad.
                boolean valido = esquema >= 1 && esquema <= 17 && esc.size() == 11 && esc.keySet().stream().allMatch(k -> k >= 1 && k <= 11)
                        && esc.values().stream().distinct().count() == 11 && esc.values().stream().allMatch(id -> porId(atletas(), id) != null);
                if (!valido) return erro(400, "Selecione 11 jogadores");
                u.escalacoes.put(i(e, "id"), esquema + "|" + players);
                premiar(u);
                return ok(obj(), "Escalação cadastrada com sucesso");
            }
            // ---- quiz
            case 20: {
                JsonArray a = new JsonArray();
                for (JsonElement q : arr("quizzes"))
                    if (!p.containsKey("id") || i(q, "id") == num(p, "id", 0)) a.add(cardQuiz(q.getAsJsonObject(), u));
                return ok(itens(pagina(a, num(p, "page", 1), PAGINA)));
            }
            case 44: {
                for (JsonElement q : arr("quizzes")) {
                    JsonObject c = cardQuiz(q.getAsJsonObject(), u);
                    String[] qt = s(c, "quantidade").split("/");
                    // The first quiz whose "done/total" differs, i.e. not finished, is returned,
                    // with corretas as a number here, unlike the string of TYPE 20. When all are
                    // finished, Object is an empty array.
                    if (!qt[0].equals(qt[1])) {
                        c.addProperty("corretas", Integer.parseInt(s(c, "corretas")));
                        return ok(c);
                    }
                }
                return ok(new JsonArray());
            }
            case 9: {
                JsonObject cat = porId(arr("quizzes"), num(p, "id", 0));
                if (cat == null) return erro(404, "Esse quiz não existe mais");
                for (JsonElement q : cat.getAsJsonArray("perguntas"))
                    if (!u.quiz.containsKey(i(q, "id"))) return ok(q);
                return new R(200, obj("Status", 202, "msg", "Parabéns! Você respondeu todas as perguntas deste quiz"));
            }
            case 21: {
                int id = num(p, "idPergunta", 0);
                JsonObject q = null;
                // Question ids are looked up across all quizzes and the first match is kept.
                for (JsonElement c : arr("quizzes"))
                    if (q == null) q = porId(c.getAsJsonObject().getAsJsonArray("perguntas"), id);
                if (q == null) return erro(404, "Pergunta não encontrada");
                if (u.quiz.containsKey(id)) return erro(409, "Pergunta já respondida");
                int res;
                if (p.containsKey("timeout")) {
                    res = -1;
                    // A timeout records -1 and costs moedasTimeout coins, floored at zero, e.g. 3
                    // coins minus 5 leaves 0.
                    u.moedas = Math.max(0, u.moedas - i(q, "moedasTimeout"));
                } else {
                    JsonObject r = porId(q.getAsJsonArray("respostas"), num(p, "idResposta", 0));
                    // An unknown idResposta counts as a wrong answer (0) rather than an error.
                    res = r != null && i(r, "correto") == 1 ? 1 : 0;
                    if (res == 1) {
                        // A right answer adds moedasVitoria to both balance and score, and
                        // increments the quiz ranking. A wrong answer changes nothing.
                        u.moedas += i(q, "moedasVitoria");
                        u.score += i(q, "moedasVitoria");
                        u.quizScore++;
                    }
                }
                // Timeouts are stored too, so they count as done in cardQuiz but not as correct.
                u.quiz.put(id, res);
                JsonObject o = obj("Status", 200, "us", u.moedas, "correto", Math.max(res, 0));
                JsonArray novas = premiar(u);
                // newBadges is present only when this answer granted at least one badge.
                if (novas.size() > 0) o.add("newBadges", novas);
                return new R(200, o);
            }
            // ---- pesquisas
            case 22: {
                JsonArray a = new JsonArray();
                for (JsonElement q : arr("pesquisas"))
                    if (i(q, "respAberta") == 0) a.add(pesquisa(q.getAsJsonObject(), u));
                return ok(itens(a));
            }
            case 23: {
                JsonObject q = p.containsKey("idPergunta") ? porId(arr("pesquisas"), num(p, "idPergunta", 0)) : null;
                // A requested poll the user has already answered, or a missing or unknown id,
                // falls back to the next poll neither answered nor skipped.
                if (q == null || u.pesquisas.contains(i(q, "id"))) q = proximaPesquisa(u, -1);
                if (q == null) return new R(200, obj("Status", 200, "Object", obj(), "msg", "Você respondeu todas as pesquisas. Aguarde as próximas!"));
                return ok(pesquisa(q, u));
            }
            case 24: {
                int id = num(p, "idPergunta", 0);
                JsonObject q = porId(arr("pesquisas"), id);
                if (q == null) return erro(404, "Pesquisa não encontrada");
                // A request with neither idResposta nor aberta is a skip. It is recorded only for
                // unanswered polls and is accepted even after answering.
                if (!p.containsKey("idResposta") && !p.containsKey("aberta")) {   // pular
                    if (!u.pesquisas.contains(id)) u.pulos.add(id);
                    return ok(obj());
                }
                if (u.pesquisas.contains(id)) return erro(409, "Você já respondeu esta pesquisa");
                // Exclusive polls need std 1, which setPremium controls.
                if (b(q, "exclusivo") && u.std != 1) return erro(403, "Pesquisa exclusiva para assinantes");
                if (p.containsKey("idResposta")) {
                    int r = num(p, "idResposta", 0);
                    // The answer must be a known vote key and belong to this poll's answers.
                    if (!votos.containsKey(r) || porId(lista(q, "respostas"), r) == null) return erro(400, "Resposta inválida");
                    votos.merge(r, 1, Integer::sum);
                } else if (p.get("aberta").trim().isEmpty()) return erro(400, "Escreva sua resposta antes de enviar");
                u.pesquisas.add(id);
                // Answering removes an earlier skip, and the poll's moedas go to both balance and
                // score.
                u.pulos.remove(id);
                u.moedas += i(q, "moedas");
                u.score += i(q, "moedas");
                premiar(u);
                return ok(obj("moedas", u.moedas), "Resposta enviada");
            }
            // ---- palpites
            case 48: {
                JsonObject pal = null;
                for (JsonElement x : arr("palpites"))   // shown until its game is played; after `expire` the app leaves it inert
                    if (!jogado(x.getAsJsonObject()) && (pal == null || s(x, "dataHoraJogo").compareTo(s(pal, "dataHoraJogo")) < 0))
                        pal = x.getAsJsonObject();
                // more 1 tells the app the user has predictions to list in the history, even when
                // none is open.
                if (pal == null) return ok(u.palpites.isEmpty() ? obj() : obj("more", 1));
                JsonObject o = pub(pal).getAsJsonObject();
                if (!u.palpites.isEmpty()) o.addProperty("more", 1);
                Map<Integer, String> resp = respostas(u.palpites.get(i(pal, "id")));
                for (JsonElement q : o.getAsJsonArray("perguntas")) {
                    // v1/v2 hold the user's earlier answer to each question, or null for an
                    // unanswered prediction.
                    String[] v = valores(q.getAsJsonObject(), resp.get(i(q, "id")));
                    q.getAsJsonObject().addProperty("v1", v[0]);
                    q.getAsJsonObject().addProperty("v2", v[1]);
                }
                return ok(o);
            }
            case 49: {
                JsonObject pal = porId(arr("palpites"), num(p, "idPalpite", 0));
                if (pal == null) return erro(404, "Palpite não encontrado");
                // A repeat is refused with HTTP 409 but Status 202 in the body.
                if (u.palpites.containsKey(i(pal, "id"))) return new R(409, obj("Status", 202, "msg", "Você já realizou o palpite"));
                // The deadline is the expire set in the constructor, one hour before the game.
                if (!quando(s(pal, "expire")).isAfter(LocalDateTime.now())) return erro(400, "O prazo deste palpite terminou");
                Map<Integer, String> resp = respostas(p.getOrDefault("palpites", ""));
                // Every question must have an answer. The raw palpites string is stored as sent,
                // extra entries included.
                for (JsonElement q : pal.getAsJsonArray("perguntas"))
                    if (!resp.containsKey(i(q, "id"))) return erro(400, "Responda todos os palpites");
                u.palpites.put(i(pal, "id"), p.get("palpites"));
                premiar(u);
                return ok(obj(), "Palpite enviado");
            }
            case 55: {
                JsonArray a = new JsonArray();
                List<JsonObject> meus = new ArrayList<>();
                for (JsonElement x : arr("palpites"))
                    if (u.palpites.containsKey(i(x, "id"))) meus.add(x.getAsJsonObject());
                // Newest game first, by the sortable date strings.
                meus.sort(Comparator.comparing((JsonObject x) -> s(x, "dataHoraJogo")).reversed());
                for (JsonObject x : meus) {
                    boolean jogado = jogado(x);
                    // Hits and coins count only once the game is played. Before that acertos is
                    // "0" and moedas null.
                    int[] pt = pontos(x, u.palpites.get(i(x, "id")));
                    // _placar holds the two scores, read only for played games.
                    JsonArray pl = x.getAsJsonArray("_placar");
                    a.add(obj("id", i(x, "id"), "campeonato", s(x, "campeonato"), "rodada", s(x, "rodada"), "time1", s(x, "clube1"),
                            "time2", s(x, "clube2"), "time1img", s(x, "imgClube1"), "time2img", s(x, "imgClube2"),
                            "golsClube1", jogado ? pl.get(0).getAsString() : null, "golsClube2", jogado ? pl.get(1).getAsString() : null,
                            "penC1", null, "penC2", null, "acertos", jogado ? String.valueOf(pt[0]) : "0", "moedas", jogado ? pt[1] : null,
                            "dataHoraJogo", s(x, "dataHoraJogo")));
                }
                JsonArray pg = pagina(a, num(p, "page", 1), PAGINA);
                return ok(pg.size() == 0 ? obj() : itens(pg));   // sem "itens" depois da última página
            }
            case 56: {
                JsonObject pal = porId(arr("palpites"), num(p, "id", 0));
                if (pal == null || !u.palpites.containsKey(i(pal, "id"))) return erro(404, "Palpite não encontrado");
                boolean jogado = jogado(pal);
                Map<Integer, String> resp = respostas(u.palpites.get(i(pal, "id")));
                JsonArray a = new JsonArray();
                for (JsonElement q : pal.getAsJsonArray("perguntas")) {
                    JsonObject o = q.getAsJsonObject();
                    String[] meu = texto(o, valores(o, resp.get(i(q, "id")))), certo = texto(o, valores(o, s(o, "_certa")));
                    // A hit needs the stored answer to equal _certa exactly, e.g. "2/1" against
                    // "2/1". Results and coins are shown only after the game.
                    boolean acertou = s(o, "_certa").equals(resp.get(i(q, "id")));
                    a.add(obj("pergunta", s(o, "pergunta"), "respostaUser1", meu[0], "respostaUser2", meu[1],
                            "respostaCorreta1", jogado ? certo[0] : null, "respostaCorreta2", jogado ? certo[1] : null,
                            "certo", jogado ? (acertou ? 1 : 0) : null, "moedas", jogado ? (acertou ? i(o, "_moedas") : 0) : null));
                }
                return ok(itens(a));
            }
            // ---- rankings
            case 45:
                return ok(itens(extra("rankings")));
            case 46: {
                int g = num(p, "id", 1);
                if (porId(extra("rankings"), g) == null) return erro(404, "Ranking não encontrado");
                // Ranking 2 ranks quiz answers, 3 prediction hits, and any other id overall score.
                ToIntFunction<Conta> valor = g == 2 ? c -> c.quizScore : g == 3 ? c -> c.palpiteScore : c -> c.score;
                List<Conta> ord = new ArrayList<>(contas);
                // Equal values are ordered by ascending account id, so ranks are stable between
                // calls.
                ord.sort(Comparator.comparingInt(valor).reversed().thenComparingInt(c -> Integer.parseInt(c.seq_aut)));
                JsonArray a = new JsonArray();
                JsonObject eu = null;
                for (int k = 0; k < ord.size(); k++) {
                    Conta c = ord.get(k);
                    // An empty img falls back to the placeholder URL. The level is score / 200 +
                    // 1, e.g. score 450 gives "Nível 3".
                    JsonObject linha = obj("id", c.seq_aut, "nome", c.nome, "img", c.img.isEmpty() ? base + "img/placeholder.png" : c.img,
                            "rank", k + 1, "score", valor.applyAsInt(c), "subtitle", "Nível " + (c.score / 200 + 1), "socioTorcedor", c.socioTorcedor == 1);
                    a.add(linha);
                    if (c == u) eu = linha;
                }
                JsonObject o = itens(pagina(a, num(p, "page", 1), PAGINA));
                // The caller's own row is attached even when it falls outside the requested page.
                if (eu != null) o.add("user", eu);
                return ok(o);
            }
            // ---- loja de resgates
            case 40: {
                // Spaces are removed and case is ignored on both sides, and an empty search
                // matches every product.
                String busca = p.getOrDefault("search", "").replace(" ", "").toLowerCase();
                JsonArray a = new JsonArray(), grupos = pub(arr("resgates", "grupos")).getAsJsonArray();
                for (JsonElement x : arr("resgates", "produtos"))
                    if (s(x, "nome").replace(" ", "").toLowerCase().contains(busca)) a.add(pub(x));
                // Earlier purchases are listed with the products under the added group 0.
                if (u != null && !u.compras.isEmpty()) {
                    u.compras.forEach(a::add);
                    grupos.add(obj("id", 0, "titulo", "Minhas compras"));
                }
                return ok(obj("itens", a, "grupos", grupos));
            }
            case 12: {
                JsonObject x = porId(arr("resgates", "produtos"), num(p, "id", 0));
                if (x == null) return erro(404, "Item não encontrado");
                boolean socio = u.socioTorcedor == 1;
                // Members pay valorST when it is set, otherwise valor. A null valor leaves a
                // non-member without a price, e.g. valor null with valorST "50" gives a member 50
                // and a non-member 403.
                String preco = socio && !x.get("valorST").isJsonNull() ? s(x, "valorST") : x.get("valor").isJsonNull() ? null : s(x, "valor");
                if (preco == null) return erro(403, "Item exclusivo para sócios");
                if (u.moedas < Integer.parseInt(preco)) return erro(402, "Moedas insuficientes: você tem " + u.moedas + " e o item custa " + preco);
                u.moedas -= Integer.parseInt(preco);
                JsonObject compra = pub(x).getAsJsonObject();
                compra.addProperty("idGrupo", 0);
                compra.addProperty("idCupom", proximoCupom);
                // E.g. the first coupon is "CLB-0001-" plus four random digits.
                compra.addProperty("cupom", String.format("CLB-%04d-%04d", proximoCupom++, random.nextInt(10000)));
                compra.addProperty("adquirido", LocalDate.now().toString());
                u.compras.add(compra);
                premiar(u);
                // The answer is a copy, so the moedas added to it stays out of the stored
                // purchase.
                JsonObject o = compra.deepCopy();
                o.addProperty("moedas", u.moedas);
                return ok(o, "Resgate realizado");
            }
            // ---- loja do clube
            case 69: {
                // home 1 gives the first six products, ignoring filter and search.
                if (num(p, "home", 0) == 1) return ok(itens(pagina(pub(arr("loja", "produtos")), 1, 6)));
                int filtro = num(p, "filter", 0);
                String busca = p.getOrDefault("search", "").replace(" ", "").toLowerCase();
                JsonArray a = new JsonArray();
                for (JsonElement x : arr("loja", "produtos"))
                    if ((filtro == 0 || i(x, "_filtro") == filtro) && s(x, "nome").replace(" ", "").toLowerCase().contains(busca)) a.add(pub(x));
                return ok(itens(a));
            }
            case 70:
                return ok(itens(arr("loja", "filtros")));
            // ---- vídeos e áudio
            case 74:
                return ok(obj("categories", arr("videos", "categories"), "itens", pub(arr("videos", "itens"))));
            case 85: {
                JsonArray a = new JsonArray();
                for (JsonElement v : arr("videos", "itens"))
                    if (String.valueOf(i(v, "cat")).equals(p.get("cat"))) a.add(pub(v));
                JsonArray pg = pagina(a, num(p, "page", 1), PAGINA_VIDEOS);
                // A page past the end keeps limit and margin but omits itens.
                return ok(pg.size() == 0 ? obj("limit", PAGINA_VIDEOS, "margin", 4) : obj("itens", pg, "margin", 4, "limit", PAGINA_VIDEOS));
            }
            case 86: {
                JsonObject v = porId(arr("videos", "itens"), num(p, "id", 0));
                // A missing video is reported as Status 404 inside HTTP 200.
                if (v == null) return new R(200, obj("Status", 404, "msg", "Vídeo não encontrado"));
                JsonObject o = obj("embed", s(v, "embed"), "titulo", s(v, "titulo"));
                if (i(v, "std") == 1) o.addProperty("std", 1);
                return ok(o);
            }
            case 59:
                return ok(itens(pagina(pub(arr("audios")), num(p, "page", 1), PAGINA)));
            case 60: {
                JsonObject a = porId(arr("audios"), num(p, "id", 0));
                // A missing audio still answers Status 200, with an empty array and a message.
                return a == null ? new R(200, obj("Status", 200, "Object", new JsonArray(), "msg", "Áudio não disponível")) : ok(pub(a));
            }
            case 61:
                // The first seeded audio, so the audio seed must not be empty.
                return ok(pub(arr("audios").get(0)));
            // ---- sócio: vínculo (família A) e API do parceiro (família C: user / payments / message)
            case 50: {
                String tok = p.getOrDefault("token", "");
                // The token may be either an account's login token or its partner token.
                Conta s = contas.stream().filter(c -> tok.equals(c.token) || tok.equals(c.partnerToken)).findFirst().orElse(null);
                // If access_token is sent with a login token it must match. A partner token needs
                // no access token.
                if (s == null || (p.containsKey("access_token") && tok.equals(s.token) && !s.access_token.equals(p.get("access_token"))))
                    return erro(401, "Conta de sócio não encontrada");
                String cod = p.getOrDefault("cod_gremista", "");
                if (cod.isEmpty()) cod = s.cod_gremista;
                // The code, sent or taken from the source account, must equal that account's
                // cod_gremista. The requesting user, who may be another account, becomes the
                // linked member.
                if (cod.isEmpty() || !cod.equals(s.cod_gremista)) return erro(400, "Esta conta não tem cadastro de sócio");
                u.cod_gremista = cod;
                u.socioTorcedor = 1;
                u.socioBeneficio = 1;
                premiar(u);
                return ok(perfil(u), "Conta vinculada com sucesso");
            }
            case 67:
                // The partner endpoint points back at this server; OP's find() also accepts
                // "/api/op/N".
                return ok(obj("endpoint", base + "api/"));
            case 68: {
                String doc = p.getOrDefault("document", ""), email = p.getOrDefault("email", "");
                // A CPF in document takes precedence over e-mail.
                Conta c = !doc.isEmpty() ? porCpf(doc) : porEmail(email);
                if (c == null || !c.senha.equals(p.get("password"))) return new R(401, obj("message", "Usuário ou senha inválidos"));
                // A member either has socioTorcedor 1 or any cod_gremista.
                if (c.socioTorcedor != 1 && c.cod_gremista.isEmpty()) return new R(403, obj("message", "Usuário não é sócio"));
                return new R(200, obj("user", socioUser(c), "partnerToken", tokenParceiro(c)));
            }
            case 75: case 76: case 77: case 78: case 79: case 80: case 81: case 82: {
                // The partner TYPEs identify the member only by the token parameter, not by the
                // Tracking header.
                Conta c = contas.stream().filter(x -> x.partnerToken != null && x.partnerToken.equals(p.get("token"))).findFirst().orElse(null);
                // TYPE 79 reports whether the token is valid instead of refusing it.
                if (type == 79) return new R(200, obj("Object", obj("data", c != null)));
                if (c == null) return new R(401, obj("message", "Token inválido"));
                switch (type) {
                    case 75:
                        return new R(200, obj("payments", pub(c.pagamentos)));
                    case 76:
                        return new R(200, obj("Object", obj("holder", arrayDe(obj("nome", c.nome, "numero", c.cod_gremista)), "dependent", new JsonArray())));
                    case 77:   // the member's card request is its card (TYPE 25 cardId)
                        // Only the member's own card number (50000 + seq_aut) has a request.
                        return new R(200, obj("Object", obj("requestId", num(p, "cardID", 0) == cartao(c) ? arrayDe(cartao(c)) : new JsonArray())));
                    case 78:
                        return new R(200, obj("Object", num(p, "requestID", 0) == cartao(c) ? arrayDe(obj("id", cartao(c))) : new JsonArray()));
                    case 80:
                        return new R(200, obj("Object", socioUser(c)));
                    case 81: {
                        // Only digits are kept. The first two become the area code and the rest
                        // the number, e.g. "(51) 99999-0000" gives "51" and "999990000". Two or
                        // fewer digits leave both unchanged.
                        String fone = p.getOrDefault("phone", "").replaceAll("\\D", "");
                        if (fone.length() > 2) {
                            c.ddd = fone.substring(0, 2);
                            c.celular = fone.substring(2);
                        }
                        // Fields not sent keep their current values.
                        c.dn = p.getOrDefault("dateOfBirth", c.dn);
                        c.income = p.getOrDefault("income", c.income);
                        c.scholarity = p.getOrDefault("scholarity", c.scholarity);
                        c.mannequim = p.getOrDefault("mannequim", c.mannequim);
                        return new R(200, obj("message", "Dados atualizados"));
                    }
                    default: {
                        // TYPE 82: the sent keys are written over a copy of the current address,
                        // which then replaces it.
                        JsonObject a = endereco(c);
                        for (String k : new String[]{"address", "number", "neighborhood", "complement", "city", "state", "country"})
                            if (p.containsKey(k)) a.addProperty(k, p.get(k));
                        c.address = a;
                        return new R(200, obj("message", "Endereço atualizado"));
                    }
                }
            }
            default:
                return erro(404, "Operação desconhecida: " + type);
        }
    }

    // ---------------------------------------------------------------- accounts

    private Conta conta(String email) {
        Conta c = porEmail(email);
        if (c == null) throw new IllegalArgumentException("no account " + email);
        return c;
    }

    private Conta porEmail(String email) {
        // Comparison ignores case and spaces around the requested e-mail, and the first match
        // wins.
        return email == null ? null : contas.stream().filter(c -> c.email.equalsIgnoreCase(email.trim())).findFirst().orElse(null);
    }

    private Conta porTokens(String token, String access) {
        // Both tokens must match the same account, and null arguments match none.
        return contas.stream().filter(c -> c.token.equals(token) && c.access_token.equals(access)).findFirst().orElse(null);
    }

    private Conta porCpf(String cpf) {
        // Only digits of the query count, and accounts with an empty CPF never match.
        return contas.stream().filter(c -> !c.cpf.isEmpty() && c.cpf.equals(cpf.replaceAll("\\D", ""))).findFirst().orElse(null);
    }

    private Conta porSeq(String seq) {
        return contas.stream().filter(c -> c.seq_aut.equals(seq)).findFirst().orElse(null);
    }

    private static String novoToken() {
        // 32 hex characters from a random UUID.
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static void novosTokens(Conta c) {
        c.token = novoToken();
        c.access_token = novoToken();
    }

    /** A member's partner token (TYPE 75-82), made once; TYPE 25 and 68 give it. */
    private static String tokenParceiro(Conta c) {
        // Created on first need and then kept, so later calls and answers give the same token.
        if (c.partnerToken == null) c.partnerToken = novoToken();
        return c.partnerToken;
    }

    /** Profile update shared by TYPE 4 and 91; returns an error message or null. */
    private String atualizar(Conta c, Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim();
        // Taking another account's e-mail is refused before any field changes, so a failed update
        // leaves the account as it was.
        if (!email.isEmpty() && porEmail(email) != null && porEmail(email) != c) return "E-mail já cadastrado em outra conta";
        if (!email.isEmpty()) c.email = email;
        if (!p.getOrDefault("nome", "").isEmpty()) c.nome = p.get("nome");
        // Both spellings are accepted, and when both are sent the later key in the array wins.
        for (String k : new String[]{"genero", "sexo"}) if (!p.getOrDefault(k, "").isEmpty()) c.sexo = p.get(k);
        for (String k : new String[]{"dn", "dt_nascimento"}) if (!p.getOrDefault(k, "").isEmpty()) c.dn = p.get(k);
        // Phone, area code and CPF are stored as digits only.
        for (String k : new String[]{"celular", "fone"}) if (!p.getOrDefault(k, "").isEmpty()) c.celular = p.get(k).replaceAll("\\D", "");
        if (!p.getOrDefault("ddd", "").isEmpty()) c.ddd = p.get("ddd").replaceAll("\\D", "");
        if (!p.getOrDefault("cpf", "").isEmpty()) c.cpf = p.get("cpf").replaceAll("\\D", "");
        if (!p.getOrDefault("cod_gremista", "").isEmpty()) c.cod_gremista = p.get("cod_gremista");
        return null;
    }

    /** Account as the SSO-style answers give it (TYPE 1 / 2 / 87 `dados`, 90 `usuario`). */
    private JsonObject sso(Conta c) {
        return obj("seq_aut", c.seq_aut, "token", c.token, "access_token", c.access_token, "email", c.email, "nome", c.nome,
                "cod_gremista", c.cod_gremista, "cpf", c.cpf, "genero", c.sexo, "fone", c.celular, "ddd", c.ddd, "dt_nascimento", c.dn);
    }

    /** App profile (TYPE 25 `Object` → UserModel); `celular` with its area code, as the settings mask it. */
    private JsonObject perfil(Conta c) {
        // Only receipts for ids in the notification list count as read, e.g. five notifications
        // with read ids {2, 99} where only 2 exists give notifications 4.
        int lidas = (int) c.lidas.stream().filter(id -> extra("notificacoes").asList().stream().anyMatch(n -> i(n, "idPush") == id)).count();
        JsonObject o = obj("id", c.seq_aut, "seq_aut", c.seq_aut, "nome", c.nome, "email", c.email, "celular", c.ddd + c.celular, "fone", c.celular,
                "ddd", c.ddd, "cpf", c.cpf, "img", c.img, "sexo", c.sexo, "genero", c.sexo, "dn", c.dn, "dt_nascimento", c.dn,
                "moedas", c.moedas, "notifications", extra("notificacoes").size() - lidas, "std", c.std, "socioTorcedor", c.socioTorcedor,
                "socioBeneficio", c.socioBeneficio, "socioStatus", c.socioTorcedor == 1 ? "Ativo" : "", "dtCreated", c.dtCreated,
                "cod_gremista", c.cod_gremista);
        // Members also get their card number and the partner token, which is created here if
        // needed.
        if (c.socioTorcedor == 1) {
            o.addProperty("cardId", cartao(c));
            o.addProperty("tokenST", tokenParceiro(c));
        }
        return o;
    }

    /** Member card number of the account. */
    private static int cartao(Conta c) {
        // E.g. seq_aut "7" gives card 50007.
        return 50000 + Integer.parseInt(c.seq_aut);
    }

    private JsonObject socioUser(Conta c) {
        // Reads partnerToken directly, so it is null until tokenParceiro has run for the account.
        return obj("partnerToken", c.partnerToken, "fullName", c.nome, "cpf", c.cpf, "phone", c.ddd + c.celular, "birthdate", c.dn,
                "income", c.income, "scholarity", c.scholarity, "mannequim", c.mannequim, "address", endereco(c));
    }

    /** The member's address; one never saved has empty fields, no complement and "Brasil". */
    private static JsonObject endereco(Conta c) {
        // A copy is returned, so callers can edit it without changing the stored address.
        return c.address != null ? c.address.deepCopy()
                : obj("address", "", "number", "", "neighborhood", "", "city", "", "state", "", "country", "Brasil");
    }

    /**
     * Synchronized because handle calls it outside the locked block.
     */
    private synchronized byte[] foto(String seq) {
        Conta c = porSeq(seq);
        return c == null ? null : c.foto;
    }

    /** Grants the badges whose rule ("quiz:5") the user now meets; returns the new ones. */
    private JsonArray premiar(Conta u) {
        JsonArray novas = new JsonArray();
        for (JsonElement b : extra("badges")) {
            // The rule is "counter:threshold", and the badge is granted when u.contador(counter)
            // reaches the threshold.
            String[] regra = s(b, "_regra").split(":");
            // Already granted badges are skipped, so each is awarded once and only new ones are
            // returned.
            if (!u.badges.contains(i(b, "id")) && u.contador(regra[0]) >= Integer.parseInt(regra[1])) {
                u.badges.add(i(b, "id"));
                JsonObject o = pub(b).getAsJsonObject();
                o.addProperty("owned", 1);
                novas.add(o);
            }
        }
        return novas;
    }

    // ---------------------------------------------------------------- quiz, polls, predictions, line-ups

    private JsonObject cardQuiz(JsonObject cat, Conta u) {
        // Without a user every quiz shows "0/N". Timeouts (-1) count as done but not as correct.
        JsonArray qs = cat.getAsJsonArray("perguntas");
        int feitas = 0, certas = 0;
        for (JsonElement q : qs) {
            Integer r = u == null ? null : u.quiz.get(i(q, "id"));
            if (r != null) feitas++;
            if (r != null && r == 1) certas++;
        }
        return obj("id", i(cat, "id"), "titulo", s(cat, "titulo"), "descricao", s(cat, "descricao"), "img", s(cat, "img"),
                "quantidade", feitas + "/" + qs.size(), "corretas", String.valueOf(certas));
    }

    private JsonObject proximaPesquisa(Conta u, int depoisDe) {
        // The first poll in seed order that is not depoisDe and neither answered nor skipped by
        // the user.
        for (JsonElement q : arr("pesquisas"))
            if (i(q, "id") != depoisDe && !u.pesquisas.contains(i(q, "id")) && !u.pulos.contains(i(q, "id"))) return q.getAsJsonObject();
        return null;
    }

    /** A poll question with its live vote counts. */
    private JsonObject pesquisa(JsonObject q, Conta u) {
        JsonObject o = pub(q).getAsJsonObject();
        // The copy's qtd values are replaced by the live counts.
        for (JsonElement r : lista(o, "respostas")) r.getAsJsonObject().addProperty("qtd", votos.get(i(r, "id")));
        // btnNovoDesafio 1 when some other poll is still open to the user.
        o.addProperty("btnNovoDesafio", u != null && proximaPesquisa(u, i(q, "id")) != null ? 1 : 0);
        return o;
    }

    /** "qid:valor;qid:valor;" → map. */
    private static Map<Integer, String> respostas(String s) {
        Map<Integer, String> m = new HashMap<>();
        // E.g. "3:2/1;4:1;" gives {3:"2/1", 4:"1"}. Pairs with a non-numeric id, no ':' or more
        // than one ':' are dropped.
        if (s != null) for (String par : s.split(";")) {
            String[] kv = par.split(":");
            if (kv.length == 2 && kv[0].trim().matches("\\d+")) m.put(Integer.parseInt(kv[0].trim()), kv[1].trim());
        }
        return m;
    }

    /** Answer text of one question as the pair v1/v2 (tipo 1 "g1/g2", tipo 2 "1|0", tipo 3 athlete id + name). */
    private String[] valores(JsonObject q, String v) {
        if (v == null) return new String[]{null, null};
        if (i(q, "tipo") == 1) {
            // Type 1 is a score, e.g. "2/1" gives ["2","1"], and "2" gives ["2",""].
            String[] g = v.split("/");
            return new String[]{g[0], g.length > 1 ? g[1] : ""};
        }
        if (i(q, "tipo") == 3) {
            JsonObject at = v.matches("\\d+") ? porId(atletas(), Integer.parseInt(v)) : null;
            // Type 3 is an athlete id, and an id that is not in the squad (such as 0) names
            // "Ninguém".
            return new String[]{v, at == null ? "Ninguém" : s(at, "nome")};
        }
        return new String[]{v, null};
    }

    /** The pair as the detail screen shows it. */
    private static String[] texto(JsonObject q, String[] v) {
        if (v[0] == null) return v;
        // Type 2 shows "1" as "Sim" and anything else as "Não".
        if (i(q, "tipo") == 2) return new String[]{v[0].equals("1") ? "Sim" : "Não", null};
        if (i(q, "tipo") == 3) return new String[]{v[1], null};
        return v;
    }

    private static boolean jogado(JsonObject pal) {
        // Played means the game time is strictly before now, so the seed's _dias offsets decide
        // it.
        return quando(s(pal, "dataHoraJogo")).isBefore(LocalDateTime.now());
    }

    /** {hits, coins} of the user's answers against the result. */
    private static int[] pontos(JsonObject pal, String resp) {
        Map<Integer, String> r = respostas(resp);
        int[] pt = new int[2];
        for (JsonElement q : pal.getAsJsonArray("perguntas"))
            if (s(q, "_certa").equals(r.get(i(q, "id")))) {
                pt[0]++;
                pt[1] += i(q, "_moedas");
            }
        return pt;
    }

    /** Credits, once, the coins of the user's predictions whose match has been played. */
    private void liquidarPalpites(Conta u) {
        for (Map.Entry<Integer, String> e : u.palpites.entrySet()) {
            JsonObject pal = porId(arr("palpites"), e.getKey());
            // palpitesPagos.add returns false for a prediction already paid, so each played
            // prediction is credited once, e.g. two hits worth 10 and 5 add 15 coins and score and
            // 2 hits.
            if (pal != null && jogado(pal) && u.palpitesPagos.add(e.getKey())) {
                int[] pt = pontos(pal, e.getValue());
                u.moedas += pt[1];
                u.score += pt[1];
                u.palpiteScore += pt[0];
            }
        }
    }

    /** Every line-up sent for the escalação: the seeded crowd plus the users'. Each is "esquema|slot:player;...". */
    private List<String> votosEscalacao(JsonObject e) {
        List<String> v = new ArrayList<>();
        // Seeded crowd votes come first, then one line-up per account that sent one.
        for (JsonElement x : e.getAsJsonArray("_votos")) v.add(x.getAsString());
        for (Conta c : contas) if (c.escalacoes.containsKey(i(e, "id"))) v.add(c.escalacoes.get(i(e, "id")));
        return v;
    }

    /** slot → player id of one line-up. */
    private static Map<Integer, Integer> escalados(String linha) {
        // A TreeMap keeps slots in ascending order, so TYPE 37 lists players by slot. Entries with
        // a non-numeric player are dropped.
        Map<Integer, Integer> m = new java.util.TreeMap<>();
        // Without a '|', indexOf gives -1 and the whole string is parsed.
        respostas(linha.substring(linha.indexOf('|') + 1)).forEach((k, v) -> {
            if (v.matches("\\d+")) m.put(k, Integer.parseInt(v));
        });
        return m;
    }

    // ---------------------------------------------------------------- seed and JSON helpers

    /** Reads seed/NAME.json, points @IMG / @BASE at this server and turns "_dias" offsets into dates. */
    private JsonElement carregar(String nome) throws IOException {
        // Seeds are read from the class path under /seed/.
        try (InputStream in = ClubServer.class.getResourceAsStream("/seed/" + nome + ".json")) {
            if (in == null) throw new IOException("seed/" + nome + ".json not on the class path");
            // The placeholders are replaced as plain text before parsing, so they also work inside
            // longer strings.
            String t = new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("@IMG", base + "img/placeholder.png").replace("@BASE", base);
            JsonElement e = JsonParser.parseString(t);
            datas(e);
            return e;
        }
    }

    private static void datas(JsonElement e) {
        // Recurses through arrays and objects so offsets at any depth are resolved.
        if (e.isJsonArray()) e.getAsJsonArray().forEach(ClubServer::datas);
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        if (o.has("_dias")) {
            // _dias is a signed offset in days, converted to whole minutes from now with seconds
            // cleared, e.g. -0.5 gives twelve hours ago.
            LocalDateTime d = LocalDateTime.now().withSecond(0).withNano(0).plusMinutes(Math.round(o.get("_dias").getAsDouble() * 1440));
            // The date goes to the key named by _campo, or to dataHora. Both helper keys start
            // with "_", so pub drops them later.
            o.addProperty(o.has("_campo") ? s(o, "_campo") : "dataHora", d.format(FMT));
        }
        o.entrySet().forEach(x -> datas(x.getValue()));
    }

    private JsonArray arr(String nome) {
        // These accessors throw when the name is missing or has another shape, e.g.
        // arr("noticias") on an object, so seeds and setContent values must keep the shapes op
        // reads.
        return seed.get(nome).getAsJsonArray();
    }

    private JsonArray arr(String nome, String chave) {
        return seed.get(nome).getAsJsonObject().getAsJsonArray(chave);
    }

    private JsonObject extras() {
        return seed.get("extras").getAsJsonObject();
    }

    private JsonArray extra(String chave) {
        return extras().getAsJsonArray(chave);
    }

    private JsonArray atletas() {
        return arr("elenco", "atletas");
    }

    private JsonArray posicoes() {
        return arr("elenco", "pos");
    }

    /** Copy without the server-only keys (those starting with "_"). */
    private static JsonElement pub(JsonElement e) {
        // Recursive, so "_" keys are removed at every depth, and primitives are copied as well.
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(pub(x)));
            return a;
        }
        if (!e.isJsonObject()) return e.deepCopy();
        JsonObject o = new JsonObject();
        e.getAsJsonObject().entrySet().forEach(x -> {
            if (!x.getKey().startsWith("_")) o.add(x.getKey(), pub(x.getValue()));
        });
        return o;
    }

    private static JsonArray pub(JsonArray a) {
        return pub((JsonElement) a).getAsJsonArray();
    }

    private static JsonArray pagina(JsonArray a, int page, int tamanho) {
        JsonArray r = new JsonArray();
        // Pages start at 1: page 2 of size 10 covers indices 10 to 19. Page 0 or below gives an
        // empty array.
        for (int k = Math.max(page - 1, 0) * tamanho; k < a.size() && k < page * tamanho; k++) r.add(a.get(k));
        return r;
    }

    private static JsonObject porId(JsonArray a, int id) {
        // The first element with this id wins. An element without id reads as 0, so id 0 matches
        // it.
        for (JsonElement x : a) if (i(x, "id") == id) return x.getAsJsonObject();
        return null;
    }

    private static JsonArray lista(JsonObject o, String chave) {
        // A missing or non-array key gives a new empty array rather than null.
        return o.has(chave) && o.get(chave).isJsonArray() ? o.getAsJsonArray(chave) : new JsonArray();
    }

    private static JsonArray arrayDe(Object... v) {
        JsonArray a = new JsonArray();
        for (Object x : v) a.add(x instanceof JsonElement ? (JsonElement) x : GSON.toJsonTree(x));
        return a;
    }

    private static int i(JsonElement o, String k) {
        JsonElement v = o.getAsJsonObject().get(k);
        // A missing or JSON-null key reads as 0, and a non-numeric value throws.
        return v == null || v.isJsonNull() ? 0 : v.getAsInt();
    }

    private static String s(JsonElement o, String k) {
        // A null element or missing key gives null, which lets lookups on a failed porId pass
        // through.
        JsonElement v = o == null ? null : o.getAsJsonObject().get(k);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    private static boolean b(JsonElement o, String k) {
        JsonElement v = o.getAsJsonObject().get(k);
        return v != null && !v.isJsonNull() && v.getAsBoolean();
    }

    private static int num(Map<String, String> p, String k, int padrao) {
        try {
            // A missing key (null) or unparsable text falls back to padrao. Decimals are
            // truncated, e.g. "2.9" gives 2.
            return (int) Double.parseDouble(p.get(k).trim());
        } catch (RuntimeException e) {
            return padrao;
        }
    }

    private static LocalDateTime quando(String s) {
        // Throws for any text not in FMT's pattern, which ends as a 500.
        return LocalDateTime.parse(s, FMT);
    }

    /** JSON object from key/value pairs (null → JSON null). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        // Arguments come as key, value pairs. Java null becomes JSON null, JSON elements are kept,
        // and other values go through Gson.
        for (int k = 0; k < kv.length; k += 2)
            o.add((String) kv[k], kv[k + 1] == null ? JsonNull.INSTANCE : kv[k + 1] instanceof JsonElement ? (JsonElement) kv[k + 1] : GSON.toJsonTree(kv[k + 1]));
        return o;
    }

    private static JsonObject itens(JsonElement a) {
        return obj("itens", a);
    }

    // ---------------------------------------------------------------- envelopes

    /** Club envelope, success path: {Status:200, Object}. */
    private static R ok(JsonElement objeto) {
        return new R(200, obj("Status", 200, "Object", objeto));
    }

    private static R ok(JsonElement objeto, String msg) {
        return new R(200, obj("Status", 200, "Object", objeto, "msg", msg));
    }

    /** Club envelope, error path: HTTP code with {Status: code, msg}. */
    private static R erro(int code, String msg) {
        return new R(code, obj("Status", code, "msg", msg));
    }

    /** SSO-style error path: {errors:[{msg}], msg}. */
    private static R erroSso(int code, String msg) {
        // errors[0].msg and msg carry the same text for clients reading either.
        return new R(code, obj("Status", code, "errors", arrayDe(obj("msg", msg)), "msg", msg));
    }

    // ---------------------------------------------------------------- media made in code

    /** 16x16 solid PNG served at /img/placeholder.png. */
    private static byte[] png() {
        // A single flat colour, enough for any image slot.
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) img.setRGB(x, y, 0x0D80BF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** One second of silence (8 kHz, 8 bit, mono) served at /media/audio.wav. */
    private static byte[] wav() {
        // 8000 one-byte samples make one second at 8000 Hz, 8-bit mono.
        int n = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        // The standard 44-byte RIFF/WAVE header, little-endian: RIFF size 36 + data, a 16-byte fmt
        // chunk with format 1 (PCM), one channel, 8000 Hz, byte rate 8000, block align 1, 8 bits,
        // then the data size.
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        while (b.hasRemaining()) b.put((byte) 128);
        // The buffer is filled with 128, the zero level of unsigned 8-bit PCM, giving silence.
        return b.array();
    }
}
