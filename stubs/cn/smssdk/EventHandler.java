// Stand-in for Mob SMSSDK (cn.smssdk.EventHandler): receives the results of SMSSDK calls. afterEvent
// is called on a background thread with an SMSSDK event, an SMSSDK result and the event's data.
package cn.smssdk;

public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
