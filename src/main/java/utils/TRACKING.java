/*
 * Builds the colon-separated string that the app attaches to API requests to record which tracked
 * action a request came from, and holds the integer codes for those actions. Callers pass one of
 * the codes (or -1) plus an optional second id to buildHeader. buildHeader appends, in a fixed
 * order, a button segment, the user token, the session id and the resource language to the base
 * value from UTILS.getApiHeaderValue. The token lives in one static field shared by every caller:
 * setTokenUser and clearTokenUser write it, and each header build falls back to a stored
 * preference while it is empty.
 */
package utils;

import android.content.Context;

import informations.UserInformation;

import io.gremio.app.MainActivity;
import io.gremio.app.R;

/**
 * All members are static, so the cached token and the header logic are shared across the whole
 * process rather than held per instance.
 */
public class TRACKING {

    /**
     * Action codes passed as buttonId1 to buildHeader. Their numeric value is what ends up in the
     * header, so changing a number changes what every request for that action carries. The values
     * run from 1 to 219, and each number is taken by exactly one constant.
     */
    public static final int TRACKING_ABRIR_PUSH_EXTERNO = 1;
    public static final int TRACKING_EXECUTAR_PUSH_SILENCIOSO_DE_GETVERSION = 2;
    public static final int TRACKING_TENTAR_NOVAMENTE = 3;
    public static final int TRACKING_BLOQUEIO_TENTAR_NOVAMENTE = 4;
    public static final int TRACKING_BAIXAR_NOVA_VERSAO = 5;
    public static final int TRACKING_PULAR_VERSAO = 6;
    public static final int TRACKING_ABRIR_TERMOS_DE_USO = 7;
    public static final int TRACKING_ABRIR_POLITICAS_DE_PRIVACIDADE = 8;
    public static final int TRACKING_CONFIRMAR = 9;
    public static final int TRACKING_ABRIR_LOGIN = 10;
    public static final int TRACKING_PULAR_CADASTRO = 11;
    public static final int TRACKING_RECUPERAR_SENHA = 12;
    public static final int TRACKING_ENTRAR = 13;
    public static final int TRACKING_VOLTAR_PARA_CRIAR_CONTA = 14;
    public static final int TRACKING_RECUPERAR_SENHA_ENVIAR = 15;
    public static final int TRACKING_RECUPERAR_SENHA_VERIFICAR_CODIGO = 16;
    public static final int TRACKING_RECUPERAR_SENHA_CONFIRMAR = 17;
    public static final int TRACKING_COMPLETA_CONFIRMAR = 18;
    public static final int TRACKING_COMPLETA_VOLTAR = 19;
    public static final int TRACKING_SOLICITAR_NOTIFICACOES_CONTINUAR = 20;
    public static final int TRACKING_SELECIONAR_HOME_NO_MENU_INFERIOR = 21;
    public static final int TRACKING_PUXAR_PARA_CARREGAR_HOME = 22;
    public static final int TRACKING_VER_MAIS_HOME_TWEET = 23;
    public static final int TRACKING_VER_MAIS_HOME_TWEET_LAST_ITEM = 24;
    public static final int TRACKING_VER_MAIS_HOME_TWEET_BTN = 25;
    public static final int TRACKING_TENTAR_VOVAMENTE_HOME_NOTICIAS = 26;
    public static final int TRACKING_OPEN_HOME_NOTICIA = 27;
    public static final int TRACKING_TENTAR_NOVAMENTE_HOME_ULIMOS_RESULTADOS = 28;
    public static final int TRACKING_INICIAR_HOME_QUIZ = 29;
    public static final int TRACKING_TENTAR_NOVAMENTE_HOME_QUIZ = 30;
    public static final int TRACKING_FACA_ESCALACAO_HOME_ESCALACAO = 31;
    public static final int TRACKING_TENTAR_NOVAMENTE_HOME_ESCALACAO = 32;
    public static final int TRACKING_OPEN_HOME_STORIES = 33;
    public static final int TRACKING_TENTAR_NOVAMENTE_HOME_STORIES = 34;
    public static final int TRACKING_SELECIONAR_JOGOS_NO_MENU_INFERIOR = 35;
    public static final int TRACKING_ABA_JOGOS_SELECIONAR_PESQUISA = 36;
    public static final int TRACKING_ABA_JOGOS_SELECIONAR_PALPITES = 37;
    public static final int TRACKING_ABA_JOGOS_SELECIONAR_QUIZ = 38;
    public static final int TRACKING_TENTAR_NOVAMENTE_PESQUISA = 39;
    public static final int TRACKING_PULAR_PERGUNTA_PESQUISA = 40;
    public static final int TRACKING_CONTINUAR_PESQUISA = 41;
    public static final int TRACKING_SELECIONAR_ALTERNATIVA_PESQUISA = 42;
    public static final int TRACKING_ENVIAR_RESPOSTA_ABERTA_PESQUISA = 43;
    public static final int TRACKING_TENTAR_NOVAMENTE_GRUPO_QUIZ = 44;
    public static final int TRACKING_SELECIONAR_GRUPO_GRUPO_QUIZ = 45;
    public static final int TRACKING_INICIAR_GRUPO_QUIZ = 46;
    public static final int TRACKING_VOLTAR_GRUPO_QUIZ = 47;
    public static final int TRACKING_PUXAR_PARA_CARREGAR_GRUPO_QUIZ = 48;
    public static final int TRACKING_TEMPO_ESGOTADO_QUIZ = 49;
    public static final int TRACKING_SELECIONAR_ALTERNATIVA_QUIZ = 50;
    /**
     * The value, not the position in the list, identifies the action: this constant is 52 while
     * the next one is 51.
     */
    public static final int TRACKING_PROXIMA_PERGUNTA_QUIZ = 52;
    public static final int TRACKING_TEMPO_ESGOTADO_QUIZ_PROXIMA_PERGUNTA = 51;
    public static final int TRACKING_SAIR_QUIZ = 53;
    public static final int TRACKING_TENTAR_NOVAMENTE_ESCALACAO = 54;
    public static final int TRACKING_VOLTAR_ESCALACAO = 55;
    public static final int TRACKING_SELECIONAR_ESQUEMA_TATICO_ESCALACAO = 56;
    public static final int TRACKING_SELECIONAR_PLAYER_ESCALACAO = 57;
    public static final int TRACKING_REMOVER_PLAYER_ESCALACAO = 58;
    public static final int TRACKING_TENTAR_NOVAMENTE_ESCALACAO_LISTA = 59;
    public static final int TRACKING_VOLTAR_ESCALACAO_LISTA = 60;
    public static final int TRACKING_SELECIONAR_ESCALACAO_LISTA = 61;
    public static final int TRACKING_SELECIONAR_TIME_NO_MENU_INFERIOR = 62;
    public static final int TRACKING_PUXAR_PARA_CARREGAR_TIME = 63;
    public static final int TRACKING_TENTAR_NOVAMENTE_TIME_PROXIMOS_JOGOS = 64;
    public static final int TRACKING_COMPRAR_INGRESSO_TIME_PROXIMOS_JOGOS = 65;
    public static final int TRACKING_ABRIR_TIME_PROXIMOS_JOGOS = 66;
    public static final int TRACKING_TENTAR_NOVAMENTE_TIME_ULTIMOS_RESULTADOS = 67;
    public static final int TRACKING_TENTAR_NOVAMENTE_TIME_ELENCO = 68;
    public static final int TRACKING_SELECIONAR_TIME_ELENCO = 69;
    public static final int TRACKING_TENTAR_NOVAMENTE_AGENDA = 70;
    public static final int TRACKING_COMPRAR_INGRESSO_AGENDA = 71;
    public static final int TRACKING_VOLTAR_PERFIL_JOGADOR = 72;
    public static final int TRACKING_TENTAR_NOVAMENTE_JOGADOR = 73;
    public static final int TRACKING_GRAFICO_JOGADOR = 74;
    public static final int TRACKING_TENTAR_NOVAMENTE_PALPITES = 75;
    public static final int TRACKING_PARTICIPAR_PALPITES = 76;
    public static final int TRACKING_PROXIMA_PERGUNTA_PALPITES = 77;
    public static final int TRACKING_VOLTAR_PERGUNTA_PALPITES = 78;
    public static final int TRACKING_ABRIR_SELETOR_PALPITES = 79;
    public static final int TRACKING_SELECIONAR_ALTERNATIVA_PALPITES = 80;
    public static final int TRACKING_ENVIAR_PALPITES = 81;
    public static final int TRACKING_VER_PALPITE_PALPITES = 82;
    public static final int TRACKING_VOLTAR_PALPITES = 83;
    public static final int TRACKING_TENTAR_NOVAMENTE_PALPITES_LISTA_PLAYERS = 84;
    public static final int TRACKING_VOLTAR_PALPITES_LISTA_PLAYERS = 85;
    public static final int TRACKING_SELECIONAR_PALPITES_LISTA_PLAYERS = 86;
    public static final int TRACKING_TENTAR_NOVAMENTE_RANKING = 87;
    public static final int TRACKING_VOLTAR_RANKING = 88;
    public static final int TRACKING_SELECIONAR_GRUPO_RANKING = 89;
    public static final int TRACKING_VOLTAR_RESGATES = 90;
    public static final int TRACKING_TENTAR_NOVAMENTE_RESGATES = 91;
    public static final int TRACKING_SELECIONAR_ITEM_RESGATES = 92;
    public static final int TRACKING_VOLTAR_RESGATES_ITEM = 93;
    public static final int TRACKING_TENTAR_NOVAMENTE_RESGATES_ITEM = 94;
    public static final int TRACKING_CONFIRMAR_RESGATES_ITEM = 95;
    public static final int TRACKING_VER_REGULAMENTO_RESGATES_ITEM = 96;
    public static final int TRACKING_FECHAR_RESGATES_ITEM_POPUP = 97;
    public static final int TRACKING_CONFIRMAR_ITEM_POPUP = 98;
    public static final int TRACKING_FOTO_AVATAR_MENU = 99;
    public static final int TRACKING_BANNER_SOCIO_MENU = 100;
    public static final int TRACKING_VER_PERFIL_MENU = 101;
    public static final int TRACKING_REANKING_MENU = 102;
    public static final int TRACKING_RESGATES_MENU = 103;
    public static final int TRACKING_AUDIOS_MENU = 104;
    public static final int TRACKING_ECOMMERCE_MENU = 105;
    public static final int TRACKING_CONFIGURACOES_MENU = 106;
    public static final int TRACKING_ICONES_MENU = 107;
    public static final int TRACKING_SAIR_MENU = 108;
    public static final int TRACKING_SAIR_SIM_MENU = 109;
    public static final int TRACKING_SAIR_NAO_MENU = 110;
    public static final int TRACKING_VOLTAR_DETALHES_BADGE = 111;
    public static final int TRACKING_VOLTAR_WEB_DOCUMENT = 112;
    public static final int TRACKING_TENTAR_NOVAMENTE_WEB_DOCUMENT = 113;
    public static final int TRACKING_VOLTAR_WEB_DOCUMENT_LOJA = 114;
    public static final int TRACKING_TENTAR_NOVAMENTE_WEB_DOCUMENT_LOJA = 115;
    public static final int TRACKING_VOLTAR_CONFIGURACOES = 116;
    public static final int TRACKING_ALTERAR_SENHA_CONFIGURACOES = 117;
    public static final int TRACKING_ALTERAR_DADOS_CONFIGURACOES = 118;
    public static final int TRACKING_TENTAR_NOVAMENTE_DOC_CONFIGURACOES = 119;
    public static final int TRACKING_ABRIR_DOC_CONFIGURACOES = 120;
    public static final int TRACKING_FECHAR_ALTERAR_SENHA = 121;
    public static final int TRACKING_CONCLUIR_ALTERAR_SENHA = 122;
    public static final int TRACKING_VOLTAR_EDITAR_PERFIL = 123;
    public static final int TRACKING_SALVAR_EDITAR_PERFIL = 124;
    public static final int TRACKING_ALTERAR_FOTO_EDITAR_PERFIL = 125;
    public static final int TRACKING_ALTERAR_FOTO_CAMERA_EDITAR_PERFIL = 126;
    public static final int TRACKING_ALTERAR_FOTO_GALERIA_EDITAR_PERFIL = 127;
    public static final int TRACKING_ALTERAR_FOTO_CANCELAR_EDITAR_PERFIL = 128;
    public static final int TRACKING_VOLTAR_PERFIL = 129;
    public static final int TRACKING_ABRIR_CONFIG_PERFIL = 130;
    public static final int TRACKING_ALTERAR_FOTO_PERFIL = 131;
    public static final int TRACKING_ALTERAR_FOTO_CAMERA_PERFIL = 132;
    public static final int TRACKING_ALTERAR_FOTO_GALERIA_PERFIL = 133;
    public static final int TRACKING_ALTERAR_FOTO_FECHAR_PERFIL = 134;
    
        public static final int TRACKING_TENTAR_NOVAMENTE_BADGES_PERFIL = 135;
        public static final int TRACKING_SELECIONAR_BADGE_PERFIL = 136;
        public static final int TRACKING_PUXAR_PARA_CARREGAR_BADGES_PERFIL = 137;
        public static final int TRACKING_VER_CARTEIRINHA_PERFIL = 138;
        public static final int TRACKING_CONCLUIR_NOVA_CONQUISTA = 139;
        public static final int TRACKING_PROXIMA_NOVA_CONQUISTA = 140;
        public static final int TRACKING_VOLTAR_NOTICIA = 141;
    public static final int TRACKING_COMPARTILHAR_NOTICIA = 142;
        public static final int TRACKING_TENTAR_NOVAMENTE_NOTICIA = 143;
        public static final int TRACKING_TENTAR_NOVAMENTE_HOME_PROXIMOS_JOGOS = 144;
        public static final int TRACKING_COMPRAR_INGRESSO_HOME_PROXIMOS_JOGOS = 145;
        public static final int TRACKING_ABRIR_HOME_PROXIMOS_JOGOS = 146;
        public static final int TRACKING_TENTAR_NOVAMENTE_DETALHES_PARTIDA = 147;
        public static final int TRACKING_VOLTAR_DETALHES_PARTIDA = 148;
        public static final int TRACKING_ABRIR_HOME_ULIMOS_JOGOS = 149;
        public static final int TRACKING_ABRIR_TIME_ULIMOS_JOGOS = 150;
        public static final int TRACKING_VER_RESULTADOS_PALPITES = 151;
        public static final int TRACKING_TENTAR_NOVAMENTE_MEUS_PALPITES = 152;
        public static final int TRACKING_PUXAR_PARA_CARREAR_MEUS_PALPITES = 153;
        public static final int TRACKING_VOLTAR_MEUS_PALPITES = 154;
        public static final int TRACKING_SELECIONAR_MEUS_PALPITES = 155;
        public static final int TRACKING_SELECIONAR_MENU_NO_MENU_INFERIOR = 156;
        public static final int TRACKING_TENTAR_NOVAMENTE_MEU_PALPITE = 157;
        public static final int TRACKING_VOLTAR_MEU_PALPITE = 158;
        public static final int TRACKING_TENTAR_NOVAMENTE_AUDIOTECA = 159;
        public static final int TRACKING_FECHAR_AUDIOTECA = 160;
        public static final int TRACKING_OUCA_AGORA_AUDIOTECA = 161;
        public static final int TRACKING_ITEM_AUDIOTECA = 162;
        public static final int TRACKING_PUXAR_PARA_CARREGAR_AUDIOTECA = 163;
        public static final int TRACKING_VOLTAR_PARA_PLAYER_AUDIOTECA = 164;
        public static final int TRACKING_LETRAS_AUDIOTECA_PLAYER = 165;
        public static final int TRACKING_REPETIR_AUDIOTECA_PLAYER = 166;
        public static final int TRACKING_ALEATORIO_AUDIOTECA_PLAYER = 167;
        public static final int TRACKING_MUDO_AUDIOTECA_PLAYER = 168;
        public static final int TRACKING_RETROCEDER_AUDIOTECA_PLAYER = 169;
        public static final int TRACKING_AVANCAR_AUDIOTECA_PLAYER = 170;
        /**
         * Numbered 172 while the following constant holds 171; as above, only the value reaches
         * the header.
         */
        public static final int TRACKING_PROXIMA_FAIXA_AUDIOTECA_PLAYER = 172;
        public static final int TRACKING_VOLTAR_FAIXA_AUDIOTECA_PLAYER = 171;
        public static final int TRACKING_PLAY_FAIXA_AUDIOTECA_PLAYER = 173;
        public static final int TRACKING_PAUSE_FAIXA_AUDIOTECA_PLAYER = 174;
        public static final int TRACKING_BAIXAR_AUDIOTECA_PLAYER = 175;
        public static final int TRACKING_FECHAR_AUDIOTECA_PLAYER = 176;    
        public static final int TRACKING_PLAY_HOME_AUDIO = 177;
        public static final int TRACKING_TODOS_HOME_DESTAQUES = 178;
        public static final int TRACKING_VOLTAR_DESTAQUES_TODOS = 179;    
        public static final int TRACKING_TENTAR_NOVAMENTE_DESTAQUES_TODOS = 180;
        public static final int TRACKING_PUXAR_PARA_CARREGAR_DESTAQUES_TODOS = 181;
        public static final int TRACKING_SELECIONAR_DESTAQUES_TODOS = 182;
        public static final int TRACKING_ABRIR_FILTROS_DESTAQUES_TODOS = 183;
        public static final int TRACKING_FECHAR_FILTROS_DESTAQUES_TODOS = 184;
        public static final int TRACKING_TENTAR_NOVAMENTE_FILTRO_DESTAQUES_TODOS = 185;
        public static final int TRACKING_SELECIONAR_FILTRO_DESTAQUES_TODOS = 186;
        public static final int TRACKING_NOTIFICACOES_HOME_HEADER = 187;
        public static final int TRACKING_TENTAR_NOVAMENTE_NOTIFICACOES = 188;
        public static final int TRACKING_VOLTAR_NOTIFICACOES = 189;
        public static final int TRACKING_SELECIONAR_NOTIFICACOES = 190;
        public static final int TRACKING_MARCAR_TODAS_NOTIFICACOES = 191;
        public static final int TRACKING_PUXAR_PARA_CARREGAR_NOTIFICACOES = 192;
        public static final int TRACKING_ITEM_DINAMICO_MENU = 193;
        public static final int TRACKING_VER_TODOS_HOME_LOJA = 194;
        public static final int TRACKING_ITEM_HOME_LOJA = 195;
        public static final int TRACKING_VOLTAR_ECOMMERCE = 196;
        public static final int TRACKING_TENTAR_NOVAMENTE_ECOMMERCE = 197;
        public static final int TRACKING_PUXAR_PARA_CARREGAR_ECOMMERCE = 198;
        public static final int TRACKING_ABRIR_PRODUTO_ECOMMERCE = 199;
        public static final int TRACKING_ABRIR_FILTORS_ECOMMERCE = 200;
        public static final int TRACKING_FECHAR_DICA_ECOMMERCE = 201;
        public static final int TRACKING_FECHAR_ECOMMERCE_FILTROS = 202;
        public static final int TRACKING_TENTAR_NOVAMENTE_ECOMMERCE_FILTROS = 203;
        public static final int TRACKING_SELECIONAR_ECOMMERCE_FILTROS = 204;
        public static final int TRACKING_VOLTAR_VINCULAR = 205;
        public static final int TRACKING_CONFIRMAR_VINCULAR = 206;
        public static final int TRACKING_VOLTAR_ALTERAR_ICONE = 207;
        public static final int TRACKING_DEFINIR_ALTERAR_ICONE = 208;
        public static final int TRACKING_COMPARTILHAR_CARTEIRINHA = 209;
        public static final int TRACKING_COMPARTILHAR_ESCALACAO = 210;
        public static final int TRACKING_COMPARTILHAR_ESCALACAO_COMPARTILHAR = 211;
        public static final int TRACKING_VISUALIZAR_HOME_BANNER = 212;
        public static final int TRACKING_ABRIR_VIDEOS = 213;
        public static final int TRACKING_ABRIR_CAT_VIDEOS = 214;
        public static final int TRACKING_SELECIONAR_VIDEOS_NO_MENU_INFERIOR = 215;
        public static final int TRACKING_VOLTAR_VIDEO = 216;
        public static final int TRACKING_VOLTAR_VIDEOS_CAT = 217;
        public static final int TRACKING_ABRIR_VIDEOS_CAT = 218;
        /**
         * Highest code in use; a new action needs a number not already taken, or two actions would
         * send the same button segment.
         */
        public static final int TRACKING_ABRIR_HOME_BANNER = 219;

//Token to track
    private static String token = "";

    /**
     * Empties the cached token, but the next header build reloads it from the "prts_token_user"
     * preference. A value still stored there is therefore sent again until the preference itself
     * changes.
     */
    public static void clearTokenUser(){
        token = "";
    }
    /**
     * Replaces the cached token for every later header. A null or empty value here makes the next
     * build fall back to the preference, just as after clearTokenUser.
     */
    public static void setTokenUser(String value_){
        token = value_;
    }

    /**
     * Returns the token segment as ":" plus the token, loading it lazily. When the cached field is
     * null or empty, it reads the preference (default empty) and keeps the result in the field, so
     * once a non-empty token is found later builds reuse it. With no token anywhere the segment is
     * just ":". MainActivity.prefs must already be set, since it is read without a check.
     */
    private static String AddTokenToApiHeader(){
        if(token==null || token.isEmpty()){
            token = MainActivity.prefs.getString("prts_token_user","");
        }
        return ":"+token;
    }

    /**
     * Builds the button segment from two ids, where -1 means absent. Worked cases: (13, -1) gives
     * ":13", (45, 7) gives ":45/7", (-1, 7) gives ":/7", and (-1, -1) gives ":" alone. The leading
     * colon is written in every case, so the later fields keep their positions.
     */
    private static String AddBtnIdToApiHeader(int buttonId1, int buttonId2){
        String buttonId = ":";

        // -1 means "no button id"
        if(buttonId1 != -1){
            buttonId += String.valueOf(buttonId1);
        }
        if(buttonId2 != -1){
            // The slash joins the second id inside this one segment, so it adds no colon and does
            // not shift the token, session and language fields.
            buttonId += "/"+String.valueOf(buttonId2);
        }
        return  buttonId;
    }

    /**
     * Same segment with a text second id, appended after a slash when it is non-empty; for (57,
     * "abc") the result is ":57/abc". buttonId2 must not be null, because isEmpty is called on it
     * directly. A colon inside buttonId2 would land in the header as an extra separator.
     */
    private static String AddBtnIdToApiHeader(int buttonId1, String buttonId2){
        String buttonId = ":";

        if(buttonId1 != -1){
            buttonId += String.valueOf(buttonId1);
        }
        if(!buttonId2.isEmpty()){
            buttonId += "/"+buttonId2;
        }
        return  buttonId;
    }

    /**
     * Returns the fixed text "TRACK" for every id; the argument is not read.
     */
    public static String getTrackingButtonName(int id){
        return "TRACK";
    }

    /**
     * Assembles the header from five parts in this order: base value, button segment, token,
     * session id, language. The parts after the base carry no labels, only a leading colon each,
     * so their meaning rests on position. Example: with base H, buttons 13 and -1, token T,
     * session S and language L, the result is "H:13:T:S:L". The full string, token included, is
     * also passed to UTILS.DebugLog under the tag "Header".
     */
    public static String buildHeader(int buttonId1, int buttonId2, Context context){
        String returnHeader = UTILS.getApiHeaderValue();
        returnHeader += AddBtnIdToApiHeader(buttonId1, buttonId2);
        returnHeader += AddTokenToApiHeader();
        returnHeader += getSesionId();
        returnHeader += getLanguage(context);
        UTILS.DebugLog("Header", returnHeader);
        return returnHeader;
    }

    /**
     * Same order and logging as the int overload; only the button segment differs, taking a text
     * second id. The two overloads must change together for headers built either way to keep the
     * same layout.
     */
    public static String buildHeader(int buttonId1, String buttonId2, Context context){
        String returnHeader = UTILS.getApiHeaderValue();
        returnHeader += AddBtnIdToApiHeader(buttonId1, buttonId2);
        returnHeader += AddTokenToApiHeader();
        returnHeader += getSesionId();
        returnHeader += getLanguage(context);
        UTILS.DebugLog("Header", returnHeader);
        return returnHeader;
    }

    /**
     * Session segment: a colon followed by whatever UserInformation.getSessionId returns,
     * converted by string concatenation.
     */
    public static String getSesionId(){
        return ":"+UserInformation.getSessionId();
    }

    /**
     * Language segment, read from the R.string.linguagem resource of the given context. Any
     * exception while reading it, including one from a null context, is printed and replaced by
     * ":0", so the header still gets a language field.
     */
    public static String getLanguage(Context context){
        String language = "";
        try {
            language = context.getResources().getString(R.string.linguagem);
            // The colon is added only after the lookup succeeds, so the catch branch has to set
            // the whole segment itself.
            language = ":"+language;
        } catch (Exception e) {
            e.printStackTrace();
            language = ":0";
        }
        return language;
    }
}
