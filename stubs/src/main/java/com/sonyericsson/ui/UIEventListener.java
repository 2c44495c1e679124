/*
 * Stand-in for com.sonyericsson.ui.UIEventListener (Sony Ericsson activity menu API), which
 * MicroEmulator 2.0.4 lacks. Only the member ActivityMenuController implements.
 */
package com.sonyericsson.ui;

public interface UIEventListener {

    /** Called with the id of the activity-menu event the user selected. */
    void eventAction(int event);
}
