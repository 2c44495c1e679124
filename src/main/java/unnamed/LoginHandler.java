/*
 * Handles the server's answers to the refresh and login requests that it enqueues on the shared
 * HTTP queue. The constructor sends the first refresh straight away, and every answer returns to
 * onResponse, which reads the status= field. Status 1 keeps the session alive by scheduling a
 * LoginPollTask, which enqueues the next refresh, so polling continues while the server keeps
 * answering 1. Status 3 finishes login and restores rooms and stored data. Statuses 5, 6 and 7
 * stop polling, clear the session id and report an error. A missing response counts as a timeout,
 * which is retried once before failure is reported.
 */
package unnamed;

import java.util.Timer;

final class LoginHandler implements ResponseListener
{
    // Instance Variables

    private MessageSink listener = null;
    /**
     * A single message object is reused for every notice, with its type and text overwritten
     * before each onMessage call; if it is null when a login response arrives, one is created with
     * type 2.
     */
    private ServerMessage message = null;
    private boolean stopped = false;    // false==running; true==stopped
    private Timer timer;

    /**
     * Counts timeouts since the last response; only a response resets it, so one retry is allowed.
     */
    private int retryCount = 0;

    /**
     * When true, a status 3 response does not notify the listener.
     */
    private boolean silent = false;
    
    private Gateway engine;
    private App app;

    private int refreshInterval = 60;       // refresh interval in seconds

    private HttpRequestQueue httpConn = null;

    // Methods

    //login handler
    LoginHandler(final Gateway engine,
                 final boolean isSilent, final MessageSink listener, final ServerMessage message,final HttpRequestQueue httpconn)
    {
        this.listener = listener;
        this.engine = engine;
        this.silent = isSilent;
        this.message = message;
        app = App.getInstance();
        this.httpConn = httpconn;
        // The first request is enqueued during construction, so the queue must be passed in; with
        // an empty session id nothing is sent and no response will come.
        refreshBuddies();

        //the first time refresh the buddies list if success then restart the timer
    } //end constructor

    public void logMessage(final String message)
    {
        Engine.get().log("completeLogin" + message);
    } //end method

    public void onDisconnect(int status)
    {
        // Only shows the progress indicator, and only once a platform has been registered with the
        // engine.
        if (Engine.get().getPlatform() != null)
            Engine.get().getPlatform().startProgress();

    } //end onDisconnect

    public void dispatchEvent(Event ev)
    {
        Engine.get().handle(ev);
    }

    public void onTimeout(HttpRequest req,String resp,String error)
    {
        logMessage("TimedOut() result=" + resp);

        // Also called from onResponse when the response is null, so a null answer and a real
        // timeout take the same path.
        Engine.get().reset();

        // Stops polling first: a LoginPollTask that is already scheduled sees stopped and does
        // nothing, and the cancelled timer fires nothing more.
        stopped = true;

        if(timer != null)
        {
            timer.cancel();
        }

        // On the first timeout retryCount goes from 0 to 1 and the same request is enqueued again;
        // a second timeout with no response in between ends up here and reports failure.
        if (retryCount == 1)
        {
            // give up retrying
            // get local copy of list of products
            ProductList products = AppState.getProductList();

            // maybe platform is not set, but that's ok
            if (products.getSize() > 1)
            {
                // The product list is cleared only when it holds more than one entry, and the
                // platform is then sent action 1.
                products.clear();

                if (Engine.get().getPlatform() != null)
                    Engine.get().getPlatform().handleAction((byte) 1);
            }

            message.setType((byte) 2);
            if (listener != null)
                listener.onMessage(message);

            return;
        }
        else
        {
            // try again
            logMessage("TimedOut() Retry ..... " + retryCount);
            retryCount++;
            httpConn.enqueue(req);

            return;
        }
    }

    public  void onResponse(HttpRequest req,String resp,String error)
    {
        if(resp == null)
        {
            onTimeout(req,resp,error);
            return;
        }
        {
            // Called when the login is completed.

            Engine.get().reset();

            // Any real response gives back the single retry.
            retryCount = 0;

            if (Engine.get().isOffline())
            {
                // When the engine is offline, the response is not parsed and the logout path runs
                // instead.
                performLogout();
                return;
            }
            logMessage("GET: " + resp);
            if(resp=="OUT_OF_COVARAGE")
            {

                if (listener != null)
                    listener.onMessage(new ServerMessage((byte) 22));
                return;
            }
            // Only request types 113 and 121 are parsed; answers to any other type are ignored.
            switch(req.getType())
            {
                case 113:     //to startLogin;
                case 121:     //to startLogin;
                    if (message == null)
                        message = new ServerMessage((byte) 2);

                    //login completed
                    //the condition: extract sid and status from response
                    if (resp == null)
                    {
                        return;
                    }

                    // An empty or missing status is treated as an invalid response: failure type 2
                    // with any msg= text, and polling stops.
                    String status = StringUtil.extractValue(resp, "status=");

                   if(status==null||status.length()==0)
                    {
                        //invalid server response, login failed

                        message.setType((byte) 2);
                        handleMessage(resp);
                        stopped = true;

                        if (listener != null)
                            listener.onMessage(message);
                        return;
                    }
                   else if (status.compareTo("1") == 0)
                     {
                          // Clearing stopped lets the next poll run. Each status 1 answer
                          // schedules exactly one LoginPollTask on a new Timer, and that task
                          // enqueues the refresh and cancels this timer.
                          stopped = false;

                          // login successful
                           // extract fg and set refreshInterval
                          String fg = StringUtil.extractValue(resp, "fg=");
                           // A value that is not a number makes parseInt throw
                           // NumberFormatException out of onResponse before any poll is scheduled.
                           if (fg != null)
                           {
                               // valid fg value present
                               refreshInterval = Integer.parseInt(fg);
                           }

                            timer = new Timer();
                            // The delay is in milliseconds: the default 60 gives 60000, and fg=30
                            // gives 30000.
                            timer.schedule(new LoginPollTask(this), refreshInterval * 1000);
                            return;
                     }
                    else
                    {
                        // The platform can be null; the localized texts below are set only when it
                        // exists.
                        Platform platform = Engine.get().getPlatform();
                        if (status.compareTo("3") == 0)
                        {
                            // Status 3 ends polling because login is complete.
                            stopped = true;

                            if (!silent)
                            {
                                // notify the listener of the successful login
                                message.setType((byte) 1);
                                handleMessage(resp);

                                if (listener != null)
                                   listener.onMessage(message);
                            }

                            GuiUtils.getInstance();
                            String storedrooms =app.getStoredRooms();
                            // Stored rooms are joined again only when the app holds a non-empty
                            // stored-rooms string.
                            if(storedrooms!=null&&storedrooms.length()>0)
                            {
                                GuiUtils.getInstance();
                                GuiUtils.joinStoredRooms(engine);
                            }

                            GuiUtils.getInstance();

                            GuiUtils.refresh();


                                //download chat lists form rms
                           if (AppState.getStore() != null && AppState.getStore().size() > 0)
                           {
                            // Rooms come from the in-memory store when it has entries; otherwise
                            // they are loaded from RMS.
                            logMessage("Restoring prev session chat rooms");
                            Engine.get().restoreRooms();
                           }
                           else
                          {
                            logMessage("Loading chat rooms from RMS");
                            RoomStore manager = new RoomStore();
                            manager.load();
                          }


                            // The whole response text is passed on to start the session.
                            Engine.get().startSession(resp, null,true, 1);


                            // refresh buddies
                            ProductList products = AppState.getProductList();
                            products.refreshAll();

                            // The session store is opened before it is synced.
                            SessionStore storage = SessionStore.getInstance();
                            storage.open();
                            storage.sync();
                        }
                        else if (status.compareTo("5") == 0)
                        {
                            stopped = true;
                            Engine.get().setFlag(false);
                            // show error message and close form
                            message.setType((byte) 11);
                            if (platform != null)
                            {
                                // localized
                                String text = platform.getLocalizedString(11);
                                message.setText(text);
                                handleMessage(resp);
                            }

                            // Clearing the session id makes refreshBuddies refuse to send until a
                            // new id is stored, because it checks for an empty id.
                            app.setSid("");
                            
                            logMessage("ParseData RESET SESSION ID when get status=5");

                            if (listener != null)
                            {
                                message.flush();
                                listener.onMessage(message);
                            }

                        }
                        else if (status.compareTo("6") == 0)
                        {
                            // Status 6 does the same as status 5 but with type 12, and it also
                            // clears the session key and token.
                            stopped = true;

                            Engine.get().setFlag(false);
                            // show error message and close form
                            message.setType((byte) 12);
                            if (platform != null)
                            {
                                // localized
                                String text = platform.getLocalizedString(12);
                                message.setText(text);
                                handleMessage(resp);
                            }
                            app.setSid("");
                            
                            logMessage("ParseData RESET SESSION ID when get status=6");
                            // reset token and session key so it gets renewed
                            app.setSessionKey("");
                            app.setToken("");

                            if (listener != null)
                            {
                                message.flush();
                                listener.onMessage(message);
                            }
                        }//6
                 
                        else if (status.compareTo("7") == 0)
                        {
                            // Status 7 reports failure with type 2, and only the server's msg=
                            // text, if any, explains it.
                            stopped = true;

                            Engine.get().setFlag(false);
                            // show error message and close form
                            message.setType((byte) 2);
                          
                            
                            handleMessage(resp);
                            
                            // all those situation ought to RENEW the Session ID
                            app.setSid("");
                            
                            logMessage("ParseData RESET SESSION ID when get status=7");

                            if (listener != null)
                            {
                                message.flush();
                                listener.onMessage(message);
                            }//7
                        }
                        else
                        {
                            // if try btl first and failed
                            app.setSid("");
                            
                            logMessage("ParseData RESET SESSION ID when try btl first and failed");
                            Engine.get().setFlag(false);
                            // Any other status clears the session id and starts login again with
                            // the same listener; stopped is left as it was.
                            Engine.get().startLogin(listener);
                         }
                     }		
                break;
            default:
                break;
            }
        }

    }


    /**
     * Builds a type 113 request with this handler as its listener, so the answer comes back to
     * onResponse; with no session id it only logs and sends nothing.
     */
    private void refreshBuddies()
    {
        String sid = app.getSessionId();
        if (sid.length() == 0)
        {
            logMessage("Error:RefreshBuddies the sid is empty");

            return;
        }

        String url = engine.getRefreshUrl(true);

        HttpRequest req = new HttpRequest(113,url,this,null,null);
        httpConn.enqueue(req);

        // make the request

    } //end method



    // Private Methods



    private void handleMessage(final String response)
    {
        // set the message if provided
        String text = StringUtil.extractValue(response, "msg=");
        // The text changes only for a msg= value that is non-empty and not a single space;
        // otherwise the message keeps its earlier or localized text.
        if (text != null && text.length() > 0 && !text.equals(" "))
             message.setText(Encoder.decode(text));
    }


    //login canceled
    private void performLogout()
    {
        logMessage("login canceled. Performing logout ");
        // Asks the server to log out only when a session id exists; the listener is told with type
        // 23 in either case.
        String sid = app.getSessionId();
        if (sid.length() != 0)
            Engine.get().logout((Command)null);

        // Now send login cancelled message to screen
        message.setType((byte) 23);
        if (listener != null)
            listener.onMessage(message);
    } //end method

    /**
     * These static accessors give LoginPollTask access to the handler's private state and methods.
     */
    static boolean isStopped(LoginHandler login)
    {
        return login.stopped;
    }

    static void callLogout(LoginHandler login)
    {
        login.performLogout();
    }

    // the flag is ignored; the handler is always marked as stopped
    static void setStopped(LoginHandler login, boolean flag)
    {
        login.stopped = true;
    }

    static Timer getTimer(LoginHandler login)
    {
        return login.timer;
    }

    static void callRefreshBuddies(LoginHandler login)
    {
        login.refreshBuddies();
    }

} //end class
