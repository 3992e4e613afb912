package com.rallato.flashlight.ledblinker.sosflashlight.torch.events;

/**
 * Posted over EventBus: the phone state from IncomeCallReceiver, or the torch mode (0 steady,
 * 1 slow blink, 2 fast blink) from MainActivity; the mode is 0 unless set.
 */
public class CallStateEvent {
    private int state;
    private int mode;

    public void setState(int state) {
        this.state = state;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * An event built with only setState reads back 0, steady.
     */
    public int getMode() {
        return mode;
    }
}
