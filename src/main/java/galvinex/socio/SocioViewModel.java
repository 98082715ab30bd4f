package galvinex.socio;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import data.ServerCustomData;

import io.gremio.app.MainActivity;

import java.util.List;

import models.ErrorModel;
import models.MessageModel;
import models.socio.SocioAddressModel;
import models.socio.SocioPaymentsModel;
import models.socio.SocioTorcedorUserModel;
import models.user.UserModel;

import repository.socio.SocioRepository;

import utils.MaskEditUtil;

import galvinex.MainViewModel;

/**
 * Partner ("sócio torcedor") data over SocioRepository. Results arrive through socioTorcedor(),
 * socioPayments(), getMessage() and getError(). setmRepository must run first.
 */
public class SocioViewModel extends MainViewModel {

    /**
     * Message id posted when the partner API endpoint was updated; the splash then logs in.
     */
    private static final int MSG_SOCIO_API = 1;

    private SocioRepository mRepository;
    MutableLiveData<SocioTorcedorUserModel> mSocio = new MutableLiveData<>();
    MutableLiveData<List<SocioPaymentsModel>> mPayments;

    /**
     * Listener for the user requests: login, stored user, uploads.
     */
    private final SocioRepository.AsyncResponse userResponse = new SocioRepository.AsyncResponse() {
        @Override
        public void onResponseSucces(SocioTorcedorUserModel user) {
            // Nothing stored yet gives null, which the screens cannot show.
            if (user != null) {
                mSocio.postValue(user);
            }
        }

        @Override
        public void onResponseSucces(ServerCustomData data) {

        }

        @Override
        public void onResponseMessage(String message) {
            MessageModel messageModel = new MessageModel();
            messageModel.setMsg(message);
            mMessage.postValue(messageModel);
        }

        @Override
        public void onResponseError(String message) {
            mError.postValue(new ErrorModel(0, message));
        }
    };


    /**
     * The repository already holds the activity and reads its texts, so the context is not kept.
     */
    public void setmRepository(SocioRepository mRepository, Activity context) {
        this.mRepository = mRepository;
    }

    /**
     * Fetches the partner API endpoint. Its success message is posted with id 1.
     */
    public void getSocioAPI() {
        mRepository.getSocioAPI(new SocioRepository.AsyncResponse() {
            @Override
            public void onResponseSucces(SocioTorcedorUserModel user) {

            }

            @Override
            public void onResponseSucces(ServerCustomData data) {

            }

            @Override
            public void onResponseMessage(String message) {
                MessageModel messageModel = new MessageModel();
                messageModel.setId(MSG_SOCIO_API);
                messageModel.setMsg(message);
                mMessage.postValue(messageModel);
            }

            @Override
            public void onResponseError(String message) {
                mError.postValue(new ErrorModel(0, message));
            }
        });
    }

    /**
     * Logs into the partner API with the saved user's credentials: the CPF when there is one,
     * else the e-mail, and the password. Without a saved user there is nothing to log in with.
     */
    public void getLoginSocioApi() {
        UserModel user = new Gson().fromJson(MainActivity.prefs.getString("prts:user:11FsERsC$*sdaQ!2", ""), UserModel.class);
        if (user == null || user.getSenha() == null) {
            return;
        }
        String login = user.getCpf() != null && !user.getCpf().isEmpty() ? MaskEditUtil.unmask(user.getCpf()) : user.getEmail();
        mRepository.loginSocioApi(login, user.getSenha(), userResponse);
    }

    /**
     * Posts the stored partner user into socioTorcedor().
     */
    public void getSocioData() {
        mRepository.getSocioUser(userResponse);
    }

    /**
     * Keeps the member's partner token and fetches the partner user (TYPE 80); the repository
     * stores it for the sócio screens and posts it into socioTorcedor().
     */
    public void getSocioData(String partnerToken) {
        mRepository.setSocioToken(partnerToken);
        mRepository.getSocioUserURl(userResponse);
    }

    public LiveData<SocioTorcedorUserModel> socioTorcedor() {
        return mSocio;
    }

    /**
     * The first call creates the holder and starts loading. Later calls return the same LiveData.
     */
    public LiveData<List<SocioPaymentsModel>> socioPayments() {
        if (mPayments == null) {
            mPayments = new MutableLiveData<>();
            mRepository.getPagamentos(new SocioRepository.AsyncResponsePayments() {
                @Override
                public void onResponseError(String message) {
                    mError.postValue(new ErrorModel(0, message));
                }

                @Override
                public void onResponseSucces(List<SocioPaymentsModel> payments) {
                    mPayments.postValue(payments);
                }

                @Override
                public void onResponseMessage(String message) {

                }
            });
        }
        return mPayments;
    }

    /**
     * Sends the edited personal data; the outcome comes as a message or an error.
     */
    public void uploadSocio(SocioTorcedorUserModel user) {
        mRepository.uploadSocio(user, userResponse);
    }

    /**
     * Sends the edited address; the outcome comes as a message or an error.
     */
    public void uploadSocioAddress(SocioAddressModel address) {
        mRepository.uploadSocioAddress(address, userResponse);
    }

}
