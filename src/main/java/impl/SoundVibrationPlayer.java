/*
 * Plays an incoming-message sound and a vibration melody from bundled resources, then releases
 * each player once it finishes. run creates, realizes and starts the players, and registers this
 * object as each player's listener. playerUpdate then stops and closes each player when it reports
 * end of media.
 */
package impl;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import unnamed.ErrorLog;

// playing sounds and vibration on a separate thread

final class SoundVibrationPlayer implements Runnable, PlayerListener {
        // vibrate and sound
        // instance variables
        private Player vibratePlayer, messagePlayer = null;
        private MainMIDlet midlet = null;

        // constructor
        private SoundVibrationPlayer(MainMIDlet track) {
            midlet = track;
        }

        SoundVibrationPlayer(MainMIDlet track, SoundVibrationPlayer unused) {
            this(track);
        }

        public final void run() {
            try {
                // The sound plays only while this configuration flag is set; the vibration below
                // plays either way.
                if (AppConfig.getInstance().getActive()) {
                messagePlayer = Manager.createPlayer(getClass().getResourceAsStream("/message_received.mp3"), "audio/mp3");
                messagePlayer.setLoopCount(1);
                messagePlayer.addPlayerListener(this);
                messagePlayer.realize();
                messagePlayer.start();
                }
                vibratePlayer = Manager.createPlayer(getClass().getResourceAsStream("/vibrate.imy"), "audio/iMelody");
                vibratePlayer.addPlayerListener(this);
                vibratePlayer.realize();
                vibratePlayer.start();
            } catch (MediaException e) {
                ErrorLog.logException("SoundVibrationPlayer ", e);
            } catch (IOException e) {
                ErrorLog.logException("SoundVibrationPlayer ", e);
            }
        }

        public final void playerUpdate(Player player, String event, Object data) {
            if (event.compareTo(PlayerListener.END_OF_MEDIA) == 0) {
                if (player != null) {
                    // Stopping is skipped for a player that is already closed, where stop would
                    // throw; close runs in both cases.
                    if (player.getState() != Player.CLOSED) {
                        try {
                            player.stop();
                        } catch (MediaException e) {
                            ErrorLog.logException("SoundVibrationPlayer X", e);
                        }
                    }
                    player.close();
                }
            }
        }

        
    }
