package unnamed;

import java.util.TimerTask;

/**
 * One-shot poll fired by LoginHandler's timer.
 */
final class LoginPollTask extends TimerTask
{
    private LoginHandler login;

    LoginPollTask(LoginHandler login)
    {
        //poll time
        this.login = login;
    } //end constructor

    public void run()
    {
        // in case session timer was stopped while running
        if (!LoginHandler.isStopped(login))
        {
            // When offline, the handler logs out, is marked stopped, and both the timer and this
            // task are cancelled.
            if (Engine.get().isOffline())
            {
                //session expired
                LoginHandler.callLogout(login);

                LoginHandler.setStopped(login,true);

                LoginHandler.getTimer(login).cancel();

                cancel();
            }
            else
            {
                LoginHandler.callRefreshBuddies(login);           //re-login for authentication
                // Only the old timer is cancelled here; a new one is created when the refresh
                // answers with status "1".
                LoginHandler.getTimer(login).cancel();
                //restart the timer if success after the first onResponse
            }

        }
    } //end run

} //end class
