package io.gremio.app;

import android.os.Looper;

import org.junit.Test;

import java.util.function.Consumer;

import models.user.UserModel;
import repository.user.UserRepository;
import utils.CONSTANTS;
import utils.TRACKING;
import utils.UTILS;

import static org.junit.Assert.assertEquals;

/** The request rules every job rests on (api.md §1.6, §2.3), through the first commit's UserRepository. */
public class CoreRulesTest extends AppTest {

    /** Runs one repository request and gives back how it ended: "message:", "error:" or "user:" plus its text. */
    private static String call(Consumer<UserRepository.AsyncResponse> request) {
        String[] result = new String[1];
        request.accept(new UserRepository.AsyncResponse() {
            @Override
            public void onResponseError(String messageError) {
                result[0] = onMain("error:" + messageError);
            }

            @Override
            public void onResponseMessage(String message) {
                result[0] = onMain("message:" + message);
            }

            @Override
            public void onResponseSucces(UserModel userModel) {
                result[0] = onMain("user:" + userModel.getEmail());
            }
        });
        waitFor(() -> result[0] != null);
        return result[0];
    }

    private static String onMain(String result) {
        return Looper.myLooper() == Looper.getMainLooper() ? result : "off the main thread: " + result;
    }

    /** HTTP 2xx with a JSON object is success; an HTTP error carries its parsed body; a body that is no JSON, or no answer, ends on the error path with {}. */
    @Test
    public void answersRouteBySuccessRule() {
        UserRepository repository = new UserRepository(open(LoginActivity.class));
        String url = CONSTANTS.serverURL;
        try {
            assertEquals("message:Código enviado para fa29@clube.com.br", call(r -> repository.forgot("fa29@clube.com.br", r)));
            assertEquals("error:E-mail não cadastrado", call(r -> repository.forgot("ninguem@clube.com.br", r)));
            // The server's HTML pages answer 200 with a body that is not JSON.
            CONSTANTS.serverURL = CONSTANTS.serverAddress + "media/";
            assertEquals("error:OP_FORGOT", call(r -> repository.forgot("fa29@clube.com.br", r)));
            // Nothing listens on port 1.
            CONSTANTS.serverURL = "http://127.0.0.1:1/api/";
            assertEquals("error:OP_FORGOT", call(r -> repository.forgot("fa29@clube.com.br", r)));
        } finally {
            CONSTANTS.serverURL = url;
        }
    }

    /** The tracking header names the button and, after login, carries the account's token, which alone identifies the user. */
    @Test
    public void trackingHeaderCarriesButtonAndToken() {
        LoginActivity screen = open(LoginActivity.class);
        UTILS.ClearInformations(screen);
        UserRepository repository = new UserRepository(screen, MainActivity.prefs);
        assertEquals("message:Usuário não identificado, faça login novamente", call(repository::getUser));

        int hits = server.trackingHits(TRACKING.TRACKING_ENTRAR);
        assertEquals("user:socio@clube.com.br", call(r -> repository.loginUser("socio@clube.com.br", "123456", r)));
        assertEquals(hits + 1, server.trackingHits(TRACKING.TRACKING_ENTRAR));
        assertEquals("user:socio@clube.com.br", call(repository::getUser));
    }
}
