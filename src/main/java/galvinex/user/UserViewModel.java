/*
 * Handles sign-in, sign-up, password reset and change, profile and photo upload, coins and the
 * locally saved user through UserRepository. Public methods that take input validate it first. The
 * first failing field is posted as an ErrorModel with one of the field codes, and only input that
 * passes reaches a private method, which hands the repository an AsyncResponse. Most callbacks
 * post the returned user to mUser, messages to mMessage and errors to mError. setmRepository must
 * be called first, and getUserData must be called before any request except getUser(boolean),
 * because the other callbacks post into mUser without creating it.
 */
package galvinex.user;

import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.gremio.app.R;

import java.io.IOException;

import models.ErrorModel;
import models.MessageModel;
import models.user.UserModel;

import repository.user.UserRepository;

import utils.UTILS;

import galvinex.MainViewModel;

public class UserViewModel extends MainViewModel {

    /**
     * Field codes passed as the first ErrorModel argument. Each validator uses the code of the
     * input it rejected, and checkCPF reuses EmailError for both of its failures.
     */
    public static int
            NameError = 0,
            EmailError = 1,
            SenhaError = 2,
            ConfirmError = 3,
            CheckError = 4,
            Email2Error = 5;

    private UserRepository mRepository;
    /**
     * Created by getUserData, or by the getSaved success callback when it is null. Every success
     * callback except the two forgot ones posts into this one instance.
     */
    private MutableLiveData<UserModel> mUser;
    /**
     * Used only to read resource strings for validation errors.
     */
    private Context context;


    public void setmRepository(UserRepository mRepository, Context context) {
        this.mRepository = mRepository;
        this.context = context;
    }


    /**
     * Returns the same LiveData on every call, so an observer attached later still receives the
     * latest posted user.
     */
    public LiveData<UserModel> getUserData() {
        if (mUser == null) {
            mUser = new MutableLiveData<>();
        }
        return mUser;
    }

    /**
     * Calls the repository's getUser, and its callbacks always post messages and errors, unlike
     * getUser(false).
     */
    public void getUser() {
        getUserAccount();
    }

    public void getCoins(){
        getSaldo();
    }

    /**
     * Success posts whatever UserModel the repository returns. The error leaves the ErrorModel
     * code at its default, while the other requests set it to 0.
     */
    private void getSaldo() {

        mRepository.getCoins(new UserRepository.AsyncResponse() {
            @Override
            public void onResponseSucces(UserModel user) {
                mUser.postValue(user);
            }

            @Override
            public void onResponseMessage(String message) {
                MessageModel messageModel = new MessageModel();
                messageModel.setMsg(message);
                mMessage.postValue(messageModel);
            }

            @Override
            public void onResponseError(String message) {
                ErrorModel errorModel = new ErrorModel();
                errorModel.setMsg(message);
                mError.postValue(errorModel);
            }
        });
    }
    /**
     * Reads the saved user through getSaved. With withMsg false, messages and errors are silenced,
     * but a user is still posted.
     */
    public void getUser(boolean withMsg) {
        getUserAccount(withMsg);
    }

    /**
     * Checks the email, then the password; one failure posts a single error and no request is
     * made.
     */
    public void singIn(String email, String senha, String token) {

        if (checkLoginInfos(email, senha)) {
            loginUser(email, senha, token);
        }

    }

    public void singUp(String nome, String email, String email2, String senha, String senha2, String token, boolean check) {


        if (checkCreateAccontForm(nome, email, email2, senha, senha2, check)) {
            createUser(nome, email, senha, token);
        }

    }

    /**
     * Takes no arguments and runs no validation before asking the repository to remove the token.
     */
    public void setTokenRemove() {
        removeToken();
    }

    /**
     * An empty string posts EmailError and sends no request; only an address that passes both
     * checks reaches forgotEmail.
     */
    public void forgot(String email) {
        if (checkEmail(email)) {
            forgotEmail(email);
        }
    }

    public void forgotPasswordSocioTorcedor(String user) {
        // A valid email skips the CPF check and posts nothing. Any other entry goes through
        // checkCPF, so only a failed CPF check posts an error.
        if (UTILS.isValidEmail(user) || checkCPF(user)) {
            forgotSocioTorcedor(user);
        }
    }

    /**
     * No validation happens before the upload.
     */
    public void uploadUser(UserModel user){
        changeUser(user);
    }

    /**
     * The IOException comes from uploadFoto and passes to the caller. cam and isCamera are
     * forwarded unchanged.
     */
    public void uploadPhoto(Uri uri,int cam,boolean isCamera) throws IOException {
        changePhoto(uri,cam,isCamera);
    }

    /**
     * Passes straight to saveUser without any checks.
     */
    public void saveUserMemory(UserModel user) {
        saveUser(user);
    }

    /**
     * Both failures post error code 1, not the field codes above, and only a matching non-blank
     * password reaches the repository.
     */
    public void changeSenha(String senha1, String senha2) {

        // Spaces are stripped before the emptiness test, so "   " counts as missing; a tab is not
        // stripped and counts as input.
        if (senha1 == null || senha1.replaceAll(" ","").isEmpty()) {
            ErrorModel errorModel = new ErrorModel();
            errorModel.setError(1);
            errorModel.setMsg(context.getResources().getString(R.string.insira_sua_senha));
            mError.postValue(errorModel);
        } else {
            // equals is called on senha1, so a null senha2 simply fails the match and posts the
            // mismatch text.
            if (senha1.equals(senha2)) {
                changeSenha(senha1);
            } else {
                ErrorModel errorModel = new ErrorModel();
                errorModel.setError(1);
                errorModel.setMsg(context.getResources().getString(R.string.senhas_nao_coicidem));
                mError.postValue(errorModel);
            }
        }


    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty email, malformed email,
     * empty password. Only isEmpty is used, so " " is not empty and fails at isValidEmail instead.
     * Password length is not checked here, unlike sign-up.
     */
    boolean checkLoginInfos(String email, String senha) {

        if (email.isEmpty()) {
            mError.postValue(new ErrorModel(EmailError, context.getResources().getString(R.string.coloquem_seu_email_aqui)));
            return false;
        } else if (!UTILS.isValidEmail(email)) {
            mError.postValue(new ErrorModel(EmailError, context.getResources().getString(R.string.coloquem_um_email_valido_aqui)));
            return false;
        } else if (senha.isEmpty()) {
            mError.postValue(new ErrorModel(SenhaError, context.getResources().getString(R.string.coloquem_sua_senha)));
            return false;
        }

        return true;
    }

    /**
     * This uses the same first-failure order as login. email2 must match email and senha2 must
     * match senha. Neither is passed to createUser.
     */
    boolean checkCreateAccontForm(String nome, String email, String email2, String senha, String senha2, boolean check) {

        if (nome.isEmpty()) {
            mError.postValue(new ErrorModel(NameError, context.getResources().getString(R.string.coloquem_seu_nome_aqui)));
            return false;
        } else if (email.isEmpty()) {
            mError.postValue(new ErrorModel(EmailError, context.getResources().getString(R.string.coloquem_seu_email_aqui)));
            return false;
        } else if (!UTILS.isValidEmail(email)) {
            mError.postValue(new ErrorModel(EmailError, context.getResources().getString(R.string.coloquem_um_email_valido_aqui)));
            return false;
        } else if (email2.isEmpty()) {
            mError.postValue(new ErrorModel(Email2Error, context.getResources().getString(R.string.confirme_seu_email)));
            return false;
        } else if (!email.equals(email2)) {
            mError.postValue(new ErrorModel(Email2Error, context.getResources().getString(R.string.erro_email_diferente)));
            return false;
        } else if (senha.isEmpty()) {
            mError.postValue(new ErrorModel(SenhaError, context.getResources().getString(R.string.coloque_sua_senha)));
            return false;
        } else if (senha.length() < 4) {
            mError.postValue(new ErrorModel(SenhaError, context.getResources().getString(R.string.a_senha_tem_que_ter_4_ou_mais)));
            return false;
        } else if (senha2.isEmpty()) {
            mError.postValue(new ErrorModel(ConfirmError, context.getResources().getString(R.string.confirme_sua_senha_aqui)));
            return false;
        } else if (!senha.equals(senha2)) {
            mError.postValue(new ErrorModel(ConfirmError, context.getResources().getString(R.string.as_senhas_devem_ser_iguais)));
            return false;
        } else if (!check) {
            mError.postValue(new ErrorModel(CheckError, ""));
            return false;
        }

        return true;
    }

    /**
     * Runs the same two email checks as login but posts different resource strings.
     */
    boolean checkEmail(String email) {

        if (email.isEmpty()) {
            mError.postValue(new ErrorModel(EmailError, context.getResources().getString(R.string.coloque_seu_email_qqui)));
            return false;
        } else if (!UTILS.isValidEmail(email)) {
            mError.postValue(new ErrorModel(EmailError, context.getResources().getString(R.string.coloque_um_email_valido_aqui)));
            return false;
        }

        return true;
    }

    /**
     * Reached from forgotPasswordSocioTorcedor only when the entry is not a valid email address.
     */
    boolean checkCPF(String cpf) {


        if (cpf.isEmpty()) {
            mError.postValue(new ErrorModel(EmailError, context.getResources().getString(R.string.coloque_um_cpf_aqui)));
            return false;
        } else if (!UTILS.isValidCPF(cpf)) {
            mError.postValue(new ErrorModel(EmailError, context.getResources().getString(R.string.coloque_um_cpf_valido_aqui)));
            return false;
        }

        return true;
    }

    private void getUserAccount() {
        // The callbacks post into mUser, so getUserData must have run before this request.
        mRepository.getUser(new UserRepository.AsyncResponse() {
            @Override
            public void onResponseSucces(UserModel user) {
                mUser.postValue(user);
            }

            @Override
            public void onResponseMessage(String message) {
                MessageModel messageModel = new MessageModel();
                messageModel.setMsg(message);
                mMessage.postValue(messageModel);
            }

            @Override
            public void onResponseError(String message) {
                ErrorModel errorModel = new ErrorModel();
                errorModel.setError(0);
                errorModel.setMsg(message);
                mError.postValue(errorModel);
            }
        });
    }

    private void saveUser(UserModel user) {
        // Inside the callback, user is the callback's parameter and shadows the argument, so the
        // posted value is whatever the repository returns.
        mRepository.saveUser(user, new UserRepository.AsyncResponse() {
            @Override
            public void onResponseSucces(UserModel user) {
                mUser.postValue(user);
            }

            @Override
            public void onResponseMessage(String message) {
                MessageModel messageModel = new MessageModel();
                messageModel.setMsg(message);
                mMessage.postValue(messageModel);
            }

            @Override
            public void onResponseError(String message) {
                ErrorModel errorModel = new ErrorModel();
                errorModel.setError(0);
                errorModel.setMsg(message);
                mError.postValue(errorModel);
            }
        });
    }

    /**
     * This is the only callback that creates mUser when it is null, so getUser(boolean) works even
     * before getUserData. A later getUserData call then returns that same instance.
     */
    private void getUserAccount(boolean withMsg) {
        mRepository.getSaved(new UserRepository.AsyncResponse() {
            @Override
            public void onResponseSucces(UserModel user) {

                if (mUser == null)
                    mUser = new MutableLiveData<>();

                mUser.postValue(user);
            }

            @Override
            public void onResponseMessage(String message) {
                // The anonymous class can read withMsg because the parameter is effectively final.
                if (withMsg) {
                    MessageModel messageModel = new MessageModel();
                    messageModel.setMsg(message);
                    mMessage.postValue(messageModel);
                }
            }

            @Override
            public void onResponseError(String message) {
                if (withMsg) {
                    ErrorModel errorModel = new ErrorModel();
                    errorModel.setError(0);
                    errorModel.setMsg(message);
                    mError.postValue(errorModel);
                }
            }
        });
    }

    /**
     * Uploads the edited user, and on success mUser takes the repository's version.
     */
    private void changeUser(UserModel user) {
        mRepository.uploadUser(user, new UserRepository.AsyncResponse() {
            @Override
            public void onResponseSucces(UserModel user) {
                mUser.postValue(user);
            }

            @Override
            public void onResponseMessage(String message) {
                MessageModel messageModel = new MessageModel();
                messageModel.setMsg(message);
                mMessage.postValue(messageModel);
            }

            @Override
            public void onResponseError(String message) {
                ErrorModel errorModel = new ErrorModel();
                errorModel.setError(0);
                errorModel.setMsg(message);
                mError.postValue(errorModel);
            }
        });
    }

    private void removeToken() {
        // Success posts whatever user the repository returns after removing the token.
        mRepository.removeToken(new UserRepository.AsyncResponse() {
            @Override
            public void onResponseSucces(UserModel user) {
                mUser.postValue(user);
            }

            @Override
            public void onResponseMessage(String message) {
                MessageModel messageModel = new MessageModel();
                messageModel.setMsg(message);
                mMessage.postValue(messageModel);
            }

            @Override
            public void onResponseError(String message) {
                ErrorModel errorModel = new ErrorModel();
                errorModel.setError(0);
                errorModel.setMsg(message);
                mError.postValue(errorModel);
            }
        });
    }

    /**
     * The callback methods cannot throw the checked IOException, so such a failure can only come
     * out of the uploadFoto call itself.
     */
    private void changePhoto(Uri uri,int cam,boolean isCamera) throws IOException {
        mRepository.uploadFoto(uri,cam,isCamera, new UserRepository.AsyncResponse() {
            @Override
            public void onResponseSucces(UserModel user) {
                mUser.postValue(user);
            }

            @Override
            public void onResponseMessage(String message) {
                MessageModel messageModel = new MessageModel();
                messageModel.setMsg(message);
                mMessage.postValue(messageModel);
            }

            @Override
            public void onResponseError(String message) {
                ErrorModel errorModel = new ErrorModel();
                errorModel.setError(0);
                errorModel.setMsg(message);
                mError.postValue(errorModel);
            }
        });
    }

    private void loginUser(String email, String senha, String tokenFirebase) {
        // Success posts the returned user, and a rejection arrives through onResponseError and is
        // posted with code 0.
        mRepository.loginUser(email, senha, new UserRepository.AsyncResponse() {
            @Override
            public void onResponseSucces(UserModel user) {
                mUser.postValue(user);
            }

            @Override
            public void onResponseMessage(String message) {
                MessageModel messageModel = new MessageModel();
                messageModel.setMsg(message);
                mMessage.postValue(messageModel);
            }

            @Override
            public void onResponseError(String message) {
                ErrorModel errorModel = new ErrorModel();
                errorModel.setError(0);
                errorModel.setMsg(message);
                mError.postValue(errorModel);
            }
        });
    }

    /**
     * Validation has already run in singUp, so these fields are non-empty and confirmed; the token
     * goes to the repository along with the account data.
     */
    private void createUser(String nome, String email, String senha, String tokenFirebase) {


        mRepository.createUser(nome, email, senha, tokenFirebase, new UserRepository.AsyncResponse() {
            @Override
            public void onResponseSucces(UserModel user) {
                mUser.postValue(user);
            }

            @Override
            public void onResponseMessage(String message) {
                MessageModel messageModel = new MessageModel();
                messageModel.setMsg(message);
                mMessage.postValue(messageModel);
            }

            @Override
            public void onResponseError(String message) {
                ErrorModel errorModel = new ErrorModel();
                errorModel.setError(0);
                errorModel.setMsg(message);
                mError.postValue(errorModel);
            }
        });

    }

    private void forgotEmail(String email) {

        // Success is ignored and mUser keeps its value, so the outcome reaches the screen only
        // through mMessage or mError.
        mRepository.forgot(email, new UserRepository.AsyncResponse() {
            @Override
            public void onResponseSucces(UserModel user) {

            }

            @Override
            public void onResponseMessage(String message) {
                MessageModel messageModel = new MessageModel();
                messageModel.setMsg(message);
                mMessage.postValue(messageModel);
            }

            @Override
            public void onResponseError(String message) {
                ErrorModel errorModel = new ErrorModel();
                errorModel.setError(0);
                errorModel.setMsg(message);
                mError.postValue(errorModel);
            }
        });
    }

    private void forgotSocioTorcedor(String user) {
        // Handled like forgotEmail, with nothing posted on success; inside the anonymous class,
        // the callback's user parameter shadows the String argument.
        mRepository.forgotPasswordSocioTorcedor(user, new UserRepository.AsyncResponse() {
            @Override
            public void onResponseSucces(UserModel user) {

            }

            @Override
            public void onResponseMessage(String message) {
                MessageModel messageModel = new MessageModel();
                messageModel.setMsg(message);
                mMessage.postValue(messageModel);
            }

            @Override
            public void onResponseError(String message) {
                ErrorModel errorModel = new ErrorModel();
                errorModel.setError(0);
                errorModel.setMsg(message);
                mError.postValue(errorModel);
            }
        });
    }

    /**
     * Only the new password is sent, because the confirmation was already compared in
     * changeSenha(String, String).
     */
    private void changeSenha(String senha1) {
        mRepository.changePassword(senha1, new UserRepository.AsyncResponse() {
            @Override
            public void onResponseSucces(UserModel user) {
                mUser.postValue(user);
            }

            @Override
            public void onResponseMessage(String message) {
                MessageModel messageModel = new MessageModel();
                messageModel.setMsg(message);
                mMessage.postValue(messageModel);
            }

            @Override
            public void onResponseError(String message) {
                ErrorModel errorModel = new ErrorModel();
                errorModel.setError(0);
                errorModel.setMsg(message);
                mError.postValue(errorModel);
            }
        });
    }

}
