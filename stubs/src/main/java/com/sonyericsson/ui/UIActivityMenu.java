/*
 * Stand-in for com.sonyericsson.ui.UIActivityMenu (Sony Ericsson activity menu), which
 * MicroEmulator 2.0.4 lacks. Only the members the program calls (ActivityMenuController,
 * SonyEricssonPlatform), plus selectEvent so a test can do what the user does on the phone:
 * pick an event, which fires the listener.
 * Events added are kept and each is printed to System.out as
 *   UIActivityMenu: event <id> added: <title> | <text> [icon <w>x<h>]
 */
package com.sonyericsson.ui;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class UIActivityMenu {

    private static final Map<MIDlet, UIActivityMenu> menus = new HashMap<>();

    private final Map<Integer, String> events = new LinkedHashMap<>();
    private int lastId;
    private UIEventListener listener;

    private UIActivityMenu() {
    }

    /** The menu of the given MIDlet, the same one each time. */
    public static synchronized UIActivityMenu getInstance(MIDlet midlet) {
        UIActivityMenu menu = menus.get(midlet);
        if (menu == null) {
            menu = new UIActivityMenu();
            menus.put(midlet, menu);
        }
        return menu;
    }

    public synchronized void setEventListener(UIEventListener listener) {
        this.listener = listener;
    }

    /**
     * Adds an entry to the activity menu and returns its id (from 1 up). The last argument is
     * kept by nobody: the program passes null.
     */
    public synchronized int addEvent(String title, String text, Image icon, Object data) {
        int id = ++lastId;
        String entry = title + " | " + text + (icon == null ? "" : " [icon " + icon.getWidth() + "x" + icon.getHeight() + "]");
        events.put(id, entry);
        System.out.println("UIActivityMenu: event " + id + " added: " + entry);
        return id;
    }

    /**
     * Selects the event as the user would: removes it from the menu and calls the listener with
     * its id. False (and no call) if there is no such event.
     */
    public boolean selectEvent(int id) {
        UIEventListener l;
        synchronized (this) {
            if (events.remove(id) == null) {
                return false;
            }
            l = listener;
        }
        System.out.println("UIActivityMenu: event " + id + " selected");
        if (l != null) {
            l.eventAction(id);
        }
        return true;
    }
}
