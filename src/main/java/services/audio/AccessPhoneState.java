package services.audio;

import android.telephony.ServiceState;
import android.telephony.TelephonyCallback;

/**
 * Forwards each service-state change to the Listener, when one was given, as the int code from
 * ServiceState.getState().
 */
public class AccessPhoneState extends TelephonyCallback implements TelephonyCallback.ServiceStateListener {

    private Listener listener;

    public AccessPhoneState() {
    }
    public AccessPhoneState(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        if (listener != null)
            listener.onStateListener(serviceState.getState());
    }
    public interface Listener{
        void onStateListener(int serviceState);
    }
}
