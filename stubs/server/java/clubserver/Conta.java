// Stand-in for the club's server (stubs/server): one account and everything the server keeps for it.
package clubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Account, app profile and per-user state. Seeded from seed/contas.json with Gson (field names = seed keys). */
class Conta {
    String seq_aut, email, senha, nome, dtCreated;
    String cpf = "", ddd = "", celular = "", sexo = "", dn = "", img = "", cod_gremista = "";
    int moedas, score, quizScore, palpiteScore, std, socioTorcedor, socioBeneficio;
    // dados do sócio no parceiro (TYPE 68-82)
    String income = "1", scholarity = "1", mannequim = "M";
    JsonObject address;
    JsonArray pagamentos = new JsonArray();
    // tokens e estado de sessão
    String token, access_token, partnerToken, resetCode, apns = "";
    int allow = -1, fotoVersao;
    byte[] foto;
    // progresso: quiz (id da pergunta -> 1 certa, 0 errada, -1 tempo esgotado), pesquisas, palpites, escalações, compras
    Map<Integer, Integer> quiz = new HashMap<>();
    Set<Integer> pesquisas = new HashSet<>(), pulos = new HashSet<>();
    Map<Integer, String> palpites = new HashMap<>();
    Set<Integer> palpitesPagos = new HashSet<>();
    Map<Integer, String> escalacoes = new HashMap<>();
    List<JsonObject> compras = new ArrayList<>();
    Set<Integer> badges = new HashSet<>(), lidas = new HashSet<>();

    /** Counter a badge rule ("quiz:5") is checked against. */
    int contador(String nome) {
        switch (nome) {
            case "quiz": return (int) quiz.values().stream().filter(v -> v == 1).count();
            case "pesquisa": return pesquisas.size();
            case "palpite": return palpites.size();
            case "escalacao": return escalacoes.size();
            case "resgate": return compras.size();
            case "foto": return foto != null ? 1 : 0;
            case "socio": return socioTorcedor == 1 ? 1 : 0;
            default: return 0;
        }
    }
}
