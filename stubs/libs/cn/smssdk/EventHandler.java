// Stand-in for the SMS verification code service (cn.smssdk): only the members the app calls.
package cn.smssdk;

/** Receives the outcome of SMSSDK's requests: event SMSSDK.EVENT_*, result SMSSDK.RESULT_*. */
public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
