/*
 * Keeps a process-wide set of Android CountDownTimers for the multiplayer flow and publishes
 * itself and the current MainActivity through static fields so other classes can reach them. Every
 * timer has a start/stop pair: start first cancels the previous timer held in the same field, then
 * builds and starts a fresh one, and stop cancels it. The short timers wait a random one or two
 * seconds and then call a single GoogleGameManager method. The longer ones drive countdowns on
 * MainActivity and read a boolean flag so that stale callbacks do nothing. stopAllCountDownTimer
 * cancels most of them in one call, and onCreate sets the static context and prepares settings
 * before any of this is used.
 */
package it.dt.scopone.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import java.util.Random;

import unnamed.AnimationSettings;
import unnamed.GoogleGameManager;
import unnamed.Logger;
import unnamed.StateGameManager;

/**
 * Extending MultiDexApplication installs the androidx multidex support before onCreate runs, so
 * classes in secondary dex files can be loaded by the code below.
 */
public class CustomApplication extends MultiDexApplication{
    /**
     * Assigned only in onCreate, to this instance, so it stays null until the Application has been
     * created; getContext, getAppContext and getInstance all return that null before then.
     */
    public static Context context;
    /**
     * Static, but written through the instance method setMainActivity. Every timer callback that
     * touches the UI checks it for null first, because a timer can finish while no activity is
     * attached.
     */
    public static MainActivity mainActivity;
    /**
     * These three timers are driven by static synchronized methods, which lock the
     * CustomApplication class object rather than the instance, so they are not serialized with the
     * instance-synchronized timers below.
     */
    public static CountDownTimer abortDeclineInvitePlayersTimer, abortReadyToPlayTimer, abortReadTimeRoomTimer;
    /**
     * Each field keeps the last timer built for it, because the stop methods cancel but never
     * reset it to null. Calling a stop method again, or after the timer has finished, just repeats
     * cancel on that old object.
     */
    public CountDownTimer abortScoponeSbarazzinoNRTimer, checkParticipantOnlineTimer, checkParticipantOnlineRandomTimer, smazzataForMasterTimer, tempoDiGiocoPerGiocatoreTimer, nextSmazzataTimer, inactivityGameTimer, cardToPlayTimer, matchMakerRunTransactionTimer, addInfoPlayersTimer, deleteMMatchMakerTimer, deleteMeInInfoTimer, deleteParticipantInInfoTimer, abortMessageReceiverTimer, sendMessagePlayerTimer, abortCloseRoomForTimeoutTimer, closeRoomForTimeoutTimer, abortScopone10Timer, abortScopone9Timer, abortScoponeAssoTimer, abortScoponeAssoNRTimer, abortScoponeNRTimer, abortScoponeSbarazzinoTimer;
    public long pendingTimeA = 0;
    public long pendingTimeB = 0;
    public long pendingTimeC = 0;
    public long pendingTimeD = 0;
    /**
     * Each flag pairs with one timer. It is set true just before that timer starts and set false
     * by its stop method, and the callbacks read it to ignore stale ticks or finishes.
     * nextSmazzataActive, smazzataForMasterActive and tempoDiGiocoActive are also cleared in their
     * own onFinish. closeRoomActive and the two checkParticipant flags are cleared only by their
     * stop methods.
     */
    public boolean tempoDiGiocoActive = false, closeRoomActive = false, nextSmazzataActive = false, smazzataForMasterActive = false, checkParticipantOnlineActive = false, checkParticipantOnlineRandomActive = false;
    public static MainActivity getMainActivity(){
        return mainActivity;
    }
    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext(){
        return context;
    }
    // Other names of getContext() and getMainActivity() used across the tree.
    public static Context getAppContext(){
        return getContext();
    }
    /**
     * The cast holds because context is only ever assigned this Application, and casting a null
     * context before onCreate just yields null.
     */
    public static CustomApplication getInstance(){
        return (CustomApplication) getContext();
    }
    public static MainActivity getCurrentActivity(){
        return getMainActivity();
    }
    /**
     * A multiplayer turn passed to the bottom seat or to a remote participant: that seat's turn
     * time starts.
     */
    public void onPlayerTurnChanged(Integer seat){
        // The Integer is unboxed here, outside the target method's try block, so a null seat
        // throws NullPointerException to the caller. Any running turn countdown is replaced.
        startTempoDiGiocoPerGiocatoreMultiplayerCountDownTimer(seat);
    }
    /**
     * A multiplayer deal has been scored: the countdown to the next deal starts.
     */
    public void onMultiplayerScoreCalculated(){
        // The previous next-deal countdown is cancelled and its flag reset before the new one
        // starts.
        startNextSmazzataMultiplayerCountDownTimer();
    }
    /**
     * Waits one or two seconds, then asks GoogleGameManager to abort the TavoloDisponibile
     * listener with code 5. A new call replaces a pending one, so at most one such request is
     * waiting.
     */
    public synchronized void startAbortScopone10TavoloDisponibileListenerMultiplayerCountDownTimer(){
        try {
            Logger.log("Google CustomApplication startAbortScopone10TavoloDisponibileListenerMultiplayerCountDownTimer");
            // Cancelling first means a repeated start restarts the delay instead of leaving two
            // timers that would both call the abort.
            stopAbortScopone10TavoloDisponibileListenerMultiplayerCountDownTimer();
            // The delay is drawn from nextInt(3), which gives 0, 1 or 2. A 0 is turned into 1, so
            // a is 1 with probability two thirds and 2 with one third, and after multiplying by
            // 1000 the wait is 1000 or 2000 ms. Every random-delay timer in this class uses the
            // same derivation.
            Random random = new Random();
            int a = random.nextInt(3);
            if (a == 0) {
                a = 1;
            }
            a = a*1000;
            // The tick interval equals the whole duration and onTick is empty, so the timer's only
            // effect is its single onFinish.
            abortScopone10Timer = new CountDownTimer(a,a) {
                @Override
                public void onTick(long l) {

                }
                @Override
                public void onFinish() {
                    try {
                        Logger.log("Google CustomApplication startAbortScopone10TavoloDisponibileListenerMultiplayerCountDownTimer onFinish");
                        // The exception is caught inside the callback because it runs later from
                        // the timer's Handler, outside this method's try block, where an uncaught
                        // exception would not be handled.
                        GoogleGameManager.getInstance().abortTavoloDisponibileListener(5);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }.start();
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication startAbortScopone10TavoloDisponibileListenerMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * Only cancels: there is no flag for this timer, and the field keeps the cancelled object.
     */
    public synchronized void stopAbortScopone10TavoloDisponibileListenerMultiplayerCountDownTimer(){
        try {
            Logger.log("Google CustomApplication stopAbortScopone10TavoloDisponibileListenerMultiplayerCountDownTimer");
            if (abortScopone10Timer != null) {
                abortScopone10Timer.cancel();
            }
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication stopAbortScopone10TavoloDisponibileListenerMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * Same random one-or-two-second delay and replace-on-restart behaviour as the code-5 timer,
     * but it uses its own field and passes code 6, so both requests can be pending at the same
     * time.
     */
    public synchronized void startAbortScopone9TavoloDisponibileListenerMultiplayerCountDownTimer(){
        try {
            Logger.log("Google CustomApplication startAbortScopone9TavoloDisponibileListenerMultiplayerCountDownTimer");
            stopAbortScopone9TavoloDisponibileListenerMultiplayerCountDownTimer();
            Random random = new Random();
            int a = random.nextInt(3);
            if (a == 0) {
                a = 1;
            }
            a = a*1000;
            abortScopone9Timer = new CountDownTimer(a,a) {
                @Override
                public void onTick(long l) {

                }
                @Override
                public void onFinish() {
                    try {
                        Logger.log("Google CustomApplication startAbortScopone9TavoloDisponibileListenerMultiplayerCountDownTimer onFinish");
                        // Code 6 is passed through unchanged; its meaning lives in
                        // GoogleGameManager.
                        GoogleGameManager.getInstance().abortTavoloDisponibileListener(6);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }.start();
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication startAbortScopone9TavoloDisponibileListenerMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * Cancels only the code-6 request; the other TavoloDisponibile abort timers are untouched.
     */
    public synchronized void stopAbortScopone9TavoloDisponibileListenerMultiplayerCountDownTimer(){
        try {
            Logger.log("Google CustomApplication stopAbortScopone9TavoloDisponibileListenerMultiplayerCountDownTimer");
            if (abortScopone9Timer != null) {
                abortScopone9Timer.cancel();
            }
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication stopAbortScopone9TavoloDisponibileListenerMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * Schedules the abort with code 9 after a random 1000 or 2000 ms wait, and replaces any code-9
     * request still pending.
     */
    public synchronized void startAbortScoponeAssoNRTavoloDisponibileListenerMultiplayerCountDownTimer(){
        try {
            Logger.log("Google CustomApplication startAbortScoponeAssoNRTavoloDisponibileListenerMultiplayerCountDownTimer");
            stopAbortScoponeAssoNRTavoloDisponibileListenerMultiplayerCountDownTimer();
            Random random = new Random();
            int a = random.nextInt(3);
            if (a == 0) {
                a = 1;
            }
            a = a*1000;
            abortScoponeAssoNRTimer = new CountDownTimer(a,a) {
                @Override
                public void onTick(long l) {

                }
                @Override
                public void onFinish() {
                    try {
                        Logger.log("Google CustomApplication startAbortScoponeAssoNRTavoloDisponibileListenerMultiplayerCountDownTimer onFinish");
                        // Code 9 is passed here.
                        GoogleGameManager.getInstance().abortTavoloDisponibileListener(9);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }.start();
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication startAbortScoponeAssoNRTavoloDisponibileListenerMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * Cancelling before the delay runs out means abortTavoloDisponibileListener(9) is never called
     * for that start.
     */
    public synchronized void stopAbortScoponeAssoNRTavoloDisponibileListenerMultiplayerCountDownTimer(){
        try {
            Logger.log("Google CustomApplication stopAbortScoponeAssoNRTavoloDisponibileListenerMultiplayerCountDownTimer");
            if (abortScoponeAssoNRTimer != null) {
                abortScoponeAssoNRTimer.cancel();
            }
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication stopAbortScoponeAssoNRTavoloDisponibileListenerMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * Schedules the abort with code 8 after the usual random 1000 or 2000 ms wait, and replaces
     * any pending code-8 request.
     */
    public synchronized void startAbortScoponeAssoTavoloDisponibileListenerMultiplayerCountDownTimer(){
        try {
            Logger.log("Google CustomApplication startAbortScoponeAssoTavoloDisponibileListenerMultiplayerCountDownTimer");
            stopAbortScoponeAssoTavoloDisponibileListenerMultiplayerCountDownTimer();
            Random random = new Random();
            int a = random.nextInt(3);
            if (a == 0) {
                a = 1;
            }
            a = a*1000;
            abortScoponeAssoTimer = new CountDownTimer(a,a) {
                @Override
                public void onTick(long l) {

                }
                @Override
                public void onFinish() {
                    try {
                        Logger.log("Google CustomApplication startAbortScoponeAssoTavoloDisponibileListenerMultiplayerCountDownTimer onFinish");
                        // Code 8 is passed here.
                        GoogleGameManager.getInstance().abortTavoloDisponibileListener(8);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }.start();
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication startAbortScoponeAssoTavoloDisponibileListenerMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    public synchronized void stopAbortScoponeAssoTavoloDisponibileListenerMultiplayerCountDownTimer(){
        try {
            Logger.log("Google CustomApplication stopAbortScoponeAssoTavoloDisponibileListenerMultiplayerCountDownTimer");
            if (abortScoponeAssoTimer != null) {
                abortScoponeAssoTimer.cancel();
            }
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication stopAbortScoponeAssoTavoloDisponibileListenerMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * Schedules the abort with code 7 after a random one-or-two-second wait.
     */
    public synchronized void startAbortScoponeNRTavoloDisponibileListenerMultiplayerCountDownTimer(){
        try {
            Logger.log("Google CustomApplication startAbortScoponeNRTavoloDisponibileListenerMultiplayerCountDownTimer");
            stopAbortScoponeNRTavoloDisponibileListenerMultiplayerCountDownTimer();
            Random random = new Random();
            int a = random.nextInt(3);
            if (a == 0) {
                a = 1;
            }
            a = a*1000;
            abortScoponeNRTimer = new CountDownTimer(a,a) {
                @Override
                public void onTick(long l) {

                }
                @Override
                public void onFinish() {
                    try {
                        Logger.log("Google CustomApplication startAbortScoponeNRTavoloDisponibileListenerMultiplayerCountDownTimer onFinish");
                        // Code 7 is passed here.
                        GoogleGameManager.getInstance().abortTavoloDisponibileListener(7);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }.start();
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication startAbortScoponeNRTavoloDisponibileListenerMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    public synchronized void stopAbortScoponeNRTavoloDisponibileListenerMultiplayerCountDownTimer(){
        try {
            Logger.log("Google CustomApplication stopAbortScoponeNRTavoloDisponibileListenerMultiplayerCountDownTimer");
            if (abortScoponeNRTimer != null) {
                abortScoponeNRTimer.cancel();
            }
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication stopAbortScoponeNRTavoloDisponibileListenerMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * Schedules the abort with code 10 after a random one-or-two-second wait.
     */
    public synchronized void startAbortScoponeSbarazzinoTavoloDisponibileListenerMultiplayerCountDownTimer(){
        try {
            Logger.log("Google CustomApplication startAbortScoponeSbarazzinoTavoloDisponibileListenerMultiplayerCountDownTimer");
            stopAbortScoponeSbarazzinoTavoloDisponibileListenerMultiplayerCountDownTimer();
            Random random = new Random();
            int a = random.nextInt(3);
            if (a == 0) {
                a = 1;
            }
            a = a*1000;
            abortScoponeSbarazzinoTimer = new CountDownTimer(a,a) {
                @Override
                public void onTick(long l) {

                }
                @Override
                public void onFinish() {
                    try {
                        Logger.log("Google CustomApplication startAbortScoponeSbarazzinoTavoloDisponibileListenerMultiplayerCountDownTimer onFinish");
                        // Code 10 is passed here.
                        GoogleGameManager.getInstance().abortTavoloDisponibileListener(10);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }.start();
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication startAbortScoponeSbarazzinoTavoloDisponibileListenerMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    public synchronized void stopAbortScoponeSbarazzinoTavoloDisponibileListenerMultiplayerCountDownTimer(){
        try {
            Logger.log("Google CustomApplication stopAbortScoponeSbarazzinoTavoloDisponibileListenerMultiplayerCountDownTimer");
            if (abortScoponeSbarazzinoTimer != null) {
                abortScoponeSbarazzinoTimer.cancel();
            }
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication stopAbortScoponeSbarazzinoTavoloDisponibileListenerMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * Schedules the abort with code 11. This is the last of the seven TavoloDisponibile abort
     * timers, none of which stopAllCountDownTimer cancels.
     */
    public synchronized void startAbortScoponeSbarazzinoNRTavoloDisponibileListenerMultiplayerCountDownTimer(){
        try {
            Logger.log("Google CustomApplication startAbortScoponeSbarazzinoNRTavoloDisponibileListenerMultiplayerCountDownTimer");
            stopAbortScoponeSbarazzinoNRTavoloDisponibileListenerMultiplayerCountDownTimer();
            Random random = new Random();
            int a = random.nextInt(3);
            if (a == 0) {
                a = 1;
            }
            a = a*1000;
            abortScoponeSbarazzinoNRTimer = new CountDownTimer(a,a) {
                @Override
                public void onTick(long l) {

                }
                @Override
                public void onFinish() {
                    try {
                        Logger.log("Google CustomApplication startAbortScoponeSbarazzinoNRTavoloDisponibileListenerMultiplayerCountDownTimer onFinish");
                        // Code 11 is passed here.
                        GoogleGameManager.getInstance().abortTavoloDisponibileListener(11);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }.start();
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication startAbortScoponeSbarazzinoNRTavoloDisponibileListenerMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    public synchronized void stopAbortScoponeSbarazzinoNRTavoloDisponibileListenerMultiplayerCountDownTimer(){
        try {
            Logger.log("Google CustomApplication stopAbortScoponeSbarazzinoNRTavoloDisponibileListenerMultiplayerCountDownTimer");
            if (abortScoponeSbarazzinoNRTimer != null) {
                abortScoponeSbarazzinoNRTimer.cancel();
            }
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication stopAbortScoponeSbarazzinoNRTavoloDisponibileListenerMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * openInfo is captured when the timer starts, so a later call with a different value takes
     * effect only because it cancels this timer and builds a new one.
     */
    public synchronized void startAddInfoPlayersMultiplayerCountDownTimer(final boolean openInfo){
        try {
            Logger.d("Google CustomApplication startAddInfoPlayersMultiplayerCountDownTimer");
            stopAddInfoPlayersMultiplayerCountDownTimer();
            Random random = new Random();
            int a = random.nextInt(3);
            if (a == 0) {
                a = 1;
            }
            a = a*1000;
            addInfoPlayersTimer = new CountDownTimer(a, a) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    try {
                        Logger.d("Google CustomApplication startAddInfoPlayersMultiplayerCountDownTimer onFinish");
                        // Runs one or two seconds after the start call, with the captured flag.
                        GoogleGameManager.getInstance().openMatchInfo(openInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication startAddInfoPlayersMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * Cancelling within the delay drops the pending openMatchInfo call entirely.
     */
    public synchronized void stopAddInfoPlayersMultiplayerCountDownTimer(){
        try {
            Logger.d("Google CustomApplication stopAddInfoPlayersMultiplayerCountDownTimer");
            if (addInfoPlayersTimer != null) {
                addInfoPlayersTimer.cancel();
            }
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication stopAddInfoPlayersMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * Static, so it can be called without the Application instance and holds the class lock. After
     * the random one-or-two-second delay it declines the invite, passing a fixed string that names
     * this caller.
     */
    public static synchronized void startAbortDeclineInvitePlayersMultiplayerCountDownTimer(){
        try {
            Logger.d("Google CustomApplication startAbortDeclineInvitePlayersMultiplayerCountDownTimer");
            // The nested static synchronized call re-enters the class lock already held here, so
            // there is no self-deadlock.
            stopAbortDeclineInvitePlayersMultiplayerCountDownTimer();
            Random random = new Random();
            int a = random.nextInt(3);
            if (a == 0) {
                a = 1;
            }
            a = a*1000;
            abortDeclineInvitePlayersTimer = new CountDownTimer(a,a) {
                @Override
                public void onTick(long l) {

                }
                @Override
                public void onFinish() {
                    try {
                        Logger.d("Google CustomApplication startAbortDeclineInvitePlayersMultiplayerCountDownTimer onFinish");
                        // The string argument only identifies the caller to declineInvitePlayer.
                        GoogleGameManager.getInstance().declineInvitePlayer("CustomApplication startAbortDeclineInvitePlayersMultiplayerCountDownTimer");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }.start();
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication startAbortDeclineInvitePlayersMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * Static counterpart of the start method. It is not among the timers stopAllCountDownTimer
     * cancels.
     */
    public static synchronized void stopAbortDeclineInvitePlayersMultiplayerCountDownTimer(){
        try {
            Logger.d("Google CustomApplication stopAbortDeclineInvitePlayersMultiplayerCountDownTimer");
            if (abortDeclineInvitePlayersTimer != null) {
                abortDeclineInvitePlayersTimer.cancel();
            }
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication stopAbortDeclineInvitePlayersMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * Static, random one-or-two-second delay. When it ends, the ready-to-play listener is added
     * rather than removed, despite the abort in the method name.
     */
    public static synchronized void startAbortReadyToPlayMultiplayerCountDownTimer(){
        try {
            Logger.d("Google CustomApplication startAbortReadyToPlayMultiplayerCountDownTimer");
            stopAbortReadyToPlayMultiplayerCountDownTimer();
            Random random = new Random();
            int a = random.nextInt(3);
            if (a == 0) {
                a = 1;
            }
            a = a*1000;
            abortReadyToPlayTimer = new CountDownTimer(a,a) {
                @Override
                public void onTick(long l) {

                }
                @Override
                public void onFinish() {
                    try {
                        Logger.d("Google CustomApplication startAbortReadyToPlayMultiplayerCountDownTimer onFinish");
                        // A stop issued within the delay keeps the listener from being added by
                        // this path.
                        GoogleGameManager.getInstance().addReadyToPlayListener();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }.start();
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication startAbortReadyToPlayMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * stopAllCountDownTimer calls this static stop, which briefly takes the class lock inside that
     * instance-locked method.
     */
    public static synchronized void stopAbortReadyToPlayMultiplayerCountDownTimer(){
        try {
            Logger.d("Google CustomApplication stopAbortReadyToPlayMultiplayerCountDownTimer");
            if (abortReadyToPlayTimer != null) {
                abortReadyToPlayTimer.cancel();
            }
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication stopAbortReadyToPlayMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * Static, random one-or-two-second delay, ending in abortReadTimeRoomMultiplayer.
     */
    public static synchronized void startAbortReadTimeRoomMultiplayerCountDownTimer(){
        try {
            Logger.d("Google CustomApplication startAbortReadTimeRoomMultiplayerCountDownTimer");
            stopAbortReadTimeRoomMultiplayerCountDownTimer();
            Random random = new Random();
            int a = random.nextInt(3);
            if (a == 0) {
                a = 1;
            }
            a = a*1000;
            abortReadTimeRoomTimer = new CountDownTimer(a,a) {
                @Override
                public void onTick(long l) {
                }
                @Override
                public void onFinish() {
                    try {
                        Logger.d("Google CustomApplication startAbortReadTimeRoomMultiplayerCountDownTimer onFinish");
                        GoogleGameManager.getInstance().abortReadTimeRoomMultiplayer();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }.start();
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication startAbortReadTimeRoomMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    public static synchronized void stopAbortReadTimeRoomMultiplayerCountDownTimer(){
        try {
            Logger.d("Google CustomApplication stopAbortReadTimeRoomMultiplayerCountDownTimer");
            if (abortReadTimeRoomTimer != null) {
                abortReadTimeRoomTimer.cancel();
            }
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication stopAbortReadTimeRoomMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * Unlike the random-delay timers, this one waits a fixed 10 seconds. numeroInvitatiRimasti is
     * captured at start and handed to checkRemainingInvites when the wait ends.
     */
    public synchronized void startCheckParticipantMultiplayerOnline(final int numeroInvitatiRimasti){
        try {
            Logger.log("Google CustomApplication startCheckParticipantMultiplayerOnline numeroInvitatiRimasti: " + numeroInvitatiRimasti);
            stopCheckParticipantMultiplayerOnline();
            // 10000 ms total with 1000 ms ticks. onTick is empty, so the only effect is the check
            // at the ten-second mark.
            checkParticipantOnlineTimer = new CountDownTimer(10000,1000) {
                @Override
                public void onTick(long l) {
                }
                @Override
                public void onFinish() {
                    try {
                        Logger.log("Google CustomApplication startCheckParticipantMultiplayerOnline onFinish checkParticipantMultiplayerOnlineCountDownTimerRunBoolean: " + checkParticipantOnlineActive);
                        // The flag is checked so that a finish arriving after
                        // stopCheckParticipantMultiplayerOnline has cleared it does nothing.
                        if (!checkParticipantOnlineActive) {
                            return;
                        }
                        GoogleGameManager.getInstance().checkRemainingInvites(numeroInvitatiRimasti);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            // Set after the timer is built and just before start. The stop call above has already
            // cleared it, which keeps the flag tied to the newest timer.
            checkParticipantOnlineActive = true;
            checkParticipantOnlineTimer.start();
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication startCheckParticipantMultiplayerOnline()");
            e.printStackTrace();
        }
    }
    public synchronized void stopCheckParticipantMultiplayerOnline(){
        try {
            Logger.log("Google CustomApplication stopCheckParticipantMultiplayerOnline");
            // The flag is cleared only when a timer already exists. On the first call the field is
            // null and the flag is still at its initial false.
            if (checkParticipantOnlineTimer != null){
                checkParticipantOnlineTimer.cancel();
                checkParticipantOnlineActive = false;
            }
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication stopCheckParticipantMultiplayerOnline()");
            e.printStackTrace();
        }
    }
    /**
     * Random-match variant: the same fixed 10-second wait with no argument, gated by
     * checkParticipantOnlineRandomActive instead of the invite flag.
     */
    public synchronized void startCheckParticipantMultiplayerOnlineRandomMatch(){
        try {
            Logger.log("Google CustomApplication startCheckParticipantMultiplayerOnlineRandomMatch");
            stopCheckParticipantMultiplayerOnlineRandomMatch();
            checkParticipantOnlineRandomTimer = new CountDownTimer(10000,1000) {
                @Override
                public void onTick(long l) {
                }
                @Override
                public void onFinish() {
                    try {
                        Logger.log("Google CustomApplication startCheckParticipantMultiplayerOnline onFinish checkParticipantMultiplayerOnlineCountDownTimerRunBoolean: " + checkParticipantOnlineActive);
                        // The gate reads the random-match flag; the log line above prints the
                        // invite flag.
                        if (!checkParticipantOnlineRandomActive) {
                            return;
                        }
                        // Reached only while the random-match check has not been stopped.
                        GoogleGameManager.getInstance().checkParticipantOnline();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            checkParticipantOnlineRandomActive = true;
            checkParticipantOnlineRandomTimer.start();
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication startCheckParticipantMultiplayerOnlineRandomMatch()");
            e.printStackTrace();
        }
    }
    /**
     * Clears the random-match flag together with the cancel, so a finish already queued returns
     * early.
     */
    public synchronized void stopCheckParticipantMultiplayerOnlineRandomMatch(){
        try {
            Logger.log("Google CustomApplication stopCheckParticipantMultiplayerOnlineRandomMatch");
            if (checkParticipantOnlineRandomTimer != null){
                checkParticipantOnlineRandomTimer.cancel();
                checkParticipantOnlineRandomActive = false;
            }
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication stopCheckParticipantMultiplayerOnlineRandomMatch()");
            e.printStackTrace();
        }
    }
    /**
     * index is captured at start and is passed to deleteParticipantInInfo after the
     * one-or-two-second delay.
     */
    public synchronized void startDeleteParticipantInInfoMultiplayerCountDownTimer(final int index){
        try {
            Logger.d("Google CustomApplication startDeleteParticipantInInfoMultiplayerCountDownTimer");
            stopDeleteParticipantInInfoMultiplayerCountDownTimer();
            Random random = new Random();
            int a = random.nextInt(3);
            if (a == 0) {
                a = 1;
            }
            a = a*1000;
            deleteParticipantInInfoTimer = new CountDownTimer(a, a) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    try {
                        Logger.d("Google CustomApplication startDeleteParticipantInInfoMultiplayerCountDownTimer onFinish");
                        // Uses the index given to the start call that created this timer, not that
                        // of any later call.
                        GoogleGameManager.getInstance().deleteParticipantInInfo(index);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication startDeleteParticipantInInfoMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    public synchronized void stopDeleteParticipantInInfoMultiplayerCountDownTimer(){
        try {
            Logger.d("Google CustomApplication stopDeleteParticipantInInfoMultiplayerCountDownTimer");
            if (deleteParticipantInInfoTimer != null) {
                deleteParticipantInInfoTimer.cancel();
            }
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication stopDeleteParticipantInInfoMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * After the random delay, calls deleteMMatchMaker on GoogleGameManager.
     */
    public synchronized void startDeleteMMatchMakerMultiplayerCountDownTimer(){
        try {
            Logger.d("Google CustomApplication startDeleteMMatchMakerMultiplayerCountDownTimer");
            stopDeleteMMatchMakerMultiplayerCountDownTimer();
            Random random = new Random();
            int a = random.nextInt(3);
            if (a == 0) {
                a = 1;
            }
            a = a*1000;
            deleteMMatchMakerTimer = new CountDownTimer(a, a) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    try {
                        Logger.d("Google CustomApplication startDeleteMMatchMakerMultiplayerCountDownTimer onFinish");
                        GoogleGameManager.getInstance().deleteMMatchMaker();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication startDeleteMMatchMakerMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * Cancelled by stopAllCountDownTimer as well.
     */
    public synchronized void stopDeleteMMatchMakerMultiplayerCountDownTimer(){
        try {
            Logger.d("Google CustomApplication stopDeleteMMatchMakerMultiplayerCountDownTimer");
            if (deleteMMatchMakerTimer != null) {
                deleteMMatchMakerTimer.cancel();
            }
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication stopDeleteMMatchMakerMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * showEndRoom is captured at start and forwarded to deleteMeInInfo after the random
     * one-or-two-second delay.
     */
    public synchronized void startDeleteMeInInfoMultiplayerCountDownTimer(final boolean showEndRoom){
        try {
            Logger.d("Google CustomApplication startDeleteMeInInfoMultiplayerCountDownTimer");
            stopDeleteMeInInfoMultiplayerCountDownTimer();
            Random random = new Random();
            int a = random.nextInt(3);
            if (a == 0) {
                a = 1;
            }
            a = a*1000;
            deleteMeInInfoTimer = new CountDownTimer(a, a) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    try {
                        Logger.d("Google CustomApplication startDeleteMeInInfoMultiplayerCountDownTimer onFinish");
                        GoogleGameManager.getInstance().deleteMeInInfo(showEndRoom);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication startDeleteMeInInfoMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * stopAllCountDownTimer does not call this, so a pending deleteMeInInfo survives that method.
     */
    public synchronized void stopDeleteMeInInfoMultiplayerCountDownTimer(){
        try {
            Logger.d("Google CustomApplication stopDeleteMeInInfoMultiplayerCountDownTimer");
            if (deleteMeInInfoTimer != null) {
                deleteMeInInfoTimer.cancel();
            }
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication stopDeleteMeInInfoMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * A 60-second countdown that pushes whole seconds to three MainActivity views every half
     * second. When it ends, it leaves the summary score screen through
     * onBackPressedSummaryScoreFragment(true).
     */
    public synchronized void startNextSmazzataMultiplayerCountDownTimer(){
        try {
            Logger.d("Google CustomApplication startNextSmazzataMultiplayerCountDownTimer");
            stopNextSmazzataMultiplayerCountDownTimer();
            nextSmazzataTimer = new CountDownTimer(60000,500) {
                @Override
                public void onFinish() {
                    try {
                        // The flag is cleared before calling the activity, so isNextSmazzataActive
                        // already reads false while the back-press handling runs.
                        nextSmazzataActive = false;
                        Logger.d("Google CustomApplication startNextSmazzataMultiplayerCountDownTimer onFinish");
                        if (mainActivity != null) {
                            mainActivity.onBackPressedSummaryScoreFragment(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTick(long l) {
                    try {
                        // Integer division for the log only; the UI gets the rounded value below.
                        Logger.d("Google CustomApplication startNextSmazzataMultiplayerCountDownTimer onTick: " + l / 1000);
                        if (mainActivity != null) {
                            // The seconds shown are Math.round(l / 1000f): l = 59500 gives 59.5,
                            // which rounds to 60, and l = 1499 gives 1. When the state flag
                            // inizio_partita_multiplayer is false or the countdown has been
                            // stopped, -1 is sent instead. All three calls receive the same value.
                            mainActivity.setOpponentProfileVisibility(StateGameManager.getInstance().getStateGameInstance().getBoolean("inizio_partita_multiplayer") && nextSmazzataActive ? Math.round(l / 1000f) : -1);
                            mainActivity.updateScoreFragmentCountDown(StateGameManager.getInstance().getStateGameInstance().getBoolean("inizio_partita_multiplayer") && nextSmazzataActive ? Math.round(l/1000f) : -1);
                            mainActivity.updateWaitSyncCountDown(StateGameManager.getInstance().getStateGameInstance().getBoolean("inizio_partita_multiplayer") && nextSmazzataActive ? Math.round(l/1000f) : -1);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            // Set after construction so the first tick, delivered after start, sees the countdown
            // as active.
            nextSmazzataActive = true;
            nextSmazzataTimer.start();
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication startNextSmazzataMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    public synchronized void stopNextSmazzataMultiplayerCountDownTimer(){
        try {
            Logger.d("Google CustomApplication stopNextSmazzataMultiplayerCountDownTimer");
            if (nextSmazzataTimer != null){
                // The timer is cancelled before the flag is cleared; a tick that still slips
                // through sees false and sends -1.
                nextSmazzataTimer.cancel();
                nextSmazzataActive = false;
            }
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication stopNextSmazzataMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * Read under the instance lock that the start and stop methods also hold.
     */
    public synchronized boolean isNextSmazzataActive(){
        return this.nextSmazzataActive;
    }
    public synchronized boolean isTempoDiGiocoActive(){
        return this.tempoDiGiocoActive;
    }
    /**
     * A 5-second countdown that ends by calling startMultiplayerGame on MainActivity, with
     * half-second ticks feeding the score and wait-sync countdown views.
     */
    public synchronized void startSmazzataForMasterMultiplayerCountDownTimer(){
        try {
            Logger.d("Google CustomApplication startSmazzataForMasterMultiplayerCountDownTimer");
            stopSmazzataForMasterMultiplayerCountDownTimer();
            // The next-deal countdown writes the same two views and ends by leaving the score
            // screen. Cancelling it keeps its 60-second values from overwriting these 5-second
            // ones and keeps its onFinish from firing after this one.
            stopNextSmazzataMultiplayerCountDownTimer();
            smazzataForMasterTimer = new CountDownTimer(5000, 500) {
                @Override
                public void onFinish() {
                    try {
                        // Cleared before startMultiplayerGame so isSmazzataForMasterActive reads
                        // false during game start.
                        smazzataForMasterActive = false;
                        Logger.d("Google CustomApplication startSmazzataForMasterMultiplayerCountDownTimer onFinish");
                        if (mainActivity != null) {
                            mainActivity.startMultiplayerGame();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTick(long l) {
                    try {
                        if (mainActivity != null) {
                            // Both expressions give the same value, the rounded seconds when
                            // inizio_partita_multiplayer is true and -1 otherwise: l = 4500 shows
                            // 5 (4.5 rounds up) and l = 400 shows 0.
                            mainActivity.updateScoreFragmentCountDown(!StateGameManager.getInstance().getStateGameInstance().getBoolean("inizio_partita_multiplayer") ? -1 : Math.round(l / 1000f));
                            mainActivity.updateWaitSyncCountDown(StateGameManager.getInstance().getStateGameInstance().getBoolean("inizio_partita_multiplayer") ? Math.round(l / 1000f) : -1);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            smazzataForMasterActive = true;
            smazzataForMasterTimer.start();
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication startSmazzataForMasterMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    public synchronized void stopSmazzataForMasterMultiplayerCountDownTimer(){
        try {
            Logger.d("Google CustomApplication stopSmazzataForMasterMultiplayerCountDownTimer");
            if (smazzataForMasterTimer != null) {
                smazzataForMasterTimer.cancel();
                // Cleared only when a timer exists; otherwise the flag keeps its initial false.
                smazzataForMasterActive = false;
            }
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication stopSmazzataForMasterMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    public synchronized boolean isSmazzataForMasterActive(){
        return this.smazzataForMasterActive;
    }
    /**
     * Runs one seat's turn clock, reporting the remaining time as a percentage every 100 ms. When
     * time runs out, the bottom seat is handled locally and any other seat by reading its message
     * once.
     */
    public synchronized void startTempoDiGiocoPerGiocatoreMultiplayerCountDownTimer(final int playerNumber){
         try {
            Logger.d("Google CustomApplication startTempoDiGiocoPerGiocatoreMultiplayerCountDownTimer");
            // The old clock is cancelled before the state check, so a call made outside a started
            // multiplayer game still stops the previous turn's countdown even though no new one
            // starts.
            stopTempoDiGiocoPerGiocatoreMultiplayerCountDownTimer("start");
            if (!StateGameManager.getInstance().getStateGameInstance().getBoolean("inizio_partita_multiplayer")){
                return;
            }
            // Seat 2 gets 15000 ms; every other value, including unexpected ones, gets 35000 ms.
            final int totaltime = playerNumber == 2 ? 15000 :35000;
            this.tempoDiGiocoPerGiocatoreTimer = new CountDownTimer(totaltime,100) {
                @Override
                public void onFinish() {
                    try {
                        // Ignores a finish after
                        // stopTempoDiGiocoPerGiocatoreMultiplayerCountDownTimer has cleared the
                        // flag. Otherwise the flag is cleared here so the turn is handled only
                        // once.
                        if (!tempoDiGiocoActive){
                            return;
                        }
                        Logger.d("Google CustomApplication startTempoDiGiocoPerGiocatoreMultiplayerCountDownTimer onFinish");
                        tempoDiGiocoActive = false;
                        // Outside multiplayer the expiry is swallowed after the flag is cleared,
                        // with no UI update and no message read.
                        if (!StateGameManager.getInstance().isMultiplayer()){
                            return;
                        }
                        if (mainActivity != null) {
                            // The bar is forced to 0 because the last tick may have reported a
                            // small non-zero percentage.
                            mainActivity.setPlayerTime(playerNumber, 0);
                            if (playerNumber == 2){
                                mainActivity.onTurnTimerEnded(playerNumber,true, "startTempoDiGiocoPerGiocatoreMultiplayerCountDownTimer onFinish");
                            }
                        }
                        // Seat 2 ends through the activity callback above; every other seat
                        // instead gets a single message read with the flag true. Both branches
                        // never run for the same seat.
                        if (playerNumber != 2) {
                            GoogleGameManager.getInstance().readMessageOnce(playerNumber, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onTick(long l) {
                    try {
                        if (!tempoDiGiocoActive){
                            return;
                        }
                        // The fraction left is truncated to an int: l = 7500 of 15000 gives 50,
                        // and l = 34999 of 35000 gives 99.997, which becomes 99.
                        final int lPercent = (int)((((float)l/(float)totaltime)*100));
                        if(mainActivity != null){
                            mainActivity.setPlayerTime(playerNumber,lPercent);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            // Set only after the state check has passed and the timer is built, so onTick and
            // onFinish of this timer see true.
            this.tempoDiGiocoActive = true;
            this.tempoDiGiocoPerGiocatoreTimer.start();
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication startTempoDiGiocoPerGiocatoreMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * source is only written to the log, to tell the callers apart.
     */
    public synchronized void stopTempoDiGiocoPerGiocatoreMultiplayerCountDownTimer(String source){
        try {
            Logger.d("Google CustomApplication stopTempoDiGiocoPerGiocatoreMultiplayerCountDownTimer sorgente: " + source);
            if (this.tempoDiGiocoPerGiocatoreTimer != null){
                // The flag is cleared before cancel, so a tick or finish handled in between
                // returns early instead of updating the bar or ending the turn.
                this.tempoDiGiocoActive = false;
                this.tempoDiGiocoPerGiocatoreTimer.cancel();
            }
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication stopTempoDiGiocoPerGiocatoreMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * After the random one-or-two-second delay, calls the same closeRoomForTimeout that the
     * 60-second room countdown calls when it ends.
     */
    public synchronized void startAbortCloseRoomForTimeoutMultiplayerCountDownTimer(){
        try {
            Logger.log("Google CustomApplication startAbortCloseRoomForTimeoutMultiplayerCountDownTimer");
            stopAbortCloseRoomForTimeoutMultiplayerCountDownTimer();
            Random random = new Random();
            int a = random.nextInt(3);
            if (a == 0) {
                a = 1;
            }
            a = a*1000;
            abortCloseRoomForTimeoutTimer = new CountDownTimer(a,a) {
                @Override
                public void onTick(long l) {

                }
                @Override
                public void onFinish() {
                    try {
                        Logger.log("Google CustomApplication startAbortCloseRoomForTimeoutMultiplayerCountDownTimer onFinish");
                        GoogleGameManager.getInstance().closeRoomForTimeout();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }.start();
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication startAbortCloseRoomForTimeoutMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * Cancels only this short delay; the 60-second room countdown has its own stop.
     */
    public synchronized void stopAbortCloseRoomForTimeoutMultiplayerCountDownTimer(){
        try {
            Logger.log("Google CustomApplication stopAbortCloseRoomForTimeoutMultiplayerCountDownTimer");
            if (abortCloseRoomForTimeoutTimer != null) {
                abortCloseRoomForTimeoutTimer.cancel();
            }
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication stopAbortCloseRoomForTimeoutMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * A 60-second countdown whose remaining time is sent each second as mm:ss through
     * MainActivity.sendChatMessage. When it ends, the room is closed for timeout, provided the
     * countdown is still marked active. message is only logged.
     */
    public synchronized void startCloseRoomForTimeoutMultiplayerCountDownTimer(final String message) {
        try {
            Logger.log("Google CustomApplication startCloseRoomForTimeoutMultiplayerCountDownTimer sorgente: " + message);
            // The stop call also sends an empty string to the activity, so restarting briefly
            // clears the displayed time.
            stopCloseRoomForTimeoutMultiplayerCountDownTimer("startCloseRoomForTimeoutMultiplayerCountDownTimer");
            this.closeRoomForTimeoutTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onFinish() {
                    try {
                        Logger.log("Google CustomApplication startCloseRoomForTimeoutMultiplayerCountDownTimer onFinish closeRoomForTimeoutMultiplayerCountDownTimerRunBoolean: " + closeRoomActive);
                        if (mainActivity != null) {
                            // "00:00" is sent before the flag check, so it appears even when the
                            // close itself is skipped.
                            mainActivity.sendChatMessage("00:00");
                        }
                        // closeRoomActive stays true after this finish, until the stop method
                        // clears it, so isCloseRoomActive keeps returning true after the room has
                        // been closed.
                        if (!closeRoomActive) {
                            return;
                        }
                        GoogleGameManager.getInstance().closeRoomForTimeout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTick(long l) {
                    try {
                        Logger.log("Google CustomApplication startCloseRoomForTimeoutMultiplayerCountDownTimer onTick: " + l);
                        // Stays empty when the countdown is inactive, which sends a blank time and
                        // clears the display.
                        String timeLeft = "";
                        if (closeRoomActive) {
                            // Splits milliseconds into minutes and seconds, each zero-padded to
                            // two digits: l = 45500 gives 45 seconds, 0 minutes, then "00:45".
                            // Because the countdown starts at 60000, minutes is always 0 here, but
                            // values of a minute or more would still format correctly.
                            int seconds = (int) (l / 1000);
                            int minutes = seconds / 60;
                            seconds = seconds - (minutes * 60);
                            timeLeft = (minutes < 10 ? "0" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
                        }
                        Logger.log("Google CustomApplication startCloseRoomForTimeoutMultiplayerCountDownTimer time: " + timeLeft);
                        if (mainActivity != null) {
                            mainActivity.sendChatMessage(timeLeft);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // Set just before start so the first tick formats a time instead of sending a blank
            // string.
            this.closeRoomActive = true;
            this.closeRoomForTimeoutTimer.start();
        } catch (Exception e) {
            Log.e("Scopone", "Exception CustomApplication startCloseRoomForTimeoutMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * The display is cleared and the flag reset only when a timer has been created before; on an
     * untouched instance the call just logs.
     */
    public synchronized void stopCloseRoomForTimeoutMultiplayerCountDownTimer(String sorgente) {
        try {
            Logger.log("Google CustomApplication stopCloseRoomForTimeoutMultiplayerCountDownTimer sorgente: " + sorgente);
            if (this.closeRoomForTimeoutTimer != null) {
                this.closeRoomForTimeoutTimer.cancel();
                if (mainActivity != null) {
                    mainActivity.sendChatMessage("");
                }
                this.closeRoomActive = false;
            }
        } catch (Exception e) {
            Log.e("Scopone", "Exception CustomApplication stopCloseRoomForTimeoutMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    public synchronized boolean isCloseRoomActive(){
        return this.closeRoomActive;
    }
    /**
     * A 120-second inactivity window, ended by stopGameInMultiplayer. Each restart cancels the
     * previous window, so the full 120 seconds count from the latest call.
     */
    public synchronized void startInactivityGameMultiplayerCountDownTimer(){
        try {
            Logger.d("Google CustomApplication startInactivityGameMultiplayerCountDownTimer");
            stopInactivityGameMultiplayerCountDownTimer();
            inactivityGameTimer = new CountDownTimer(120000,500) {
                @Override
                public void onFinish() {
                    Logger.d("Google CustomApplication startInactivityGameMultiplayerCountDownTimer onFinish");
                    GoogleGameManager.getInstance().stopGameInMultiplayer();
                }
                @Override
                public void onTick(long l) {
                    // Ticks every 500 ms only log whole seconds left: l = 119500 logs 119 through
                    // integer division.
                    Logger.log("CustomApplication startInactivityGameMultiplayerCountDownTimer onTick: " + l / 1000);
                }
            }.start();
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication startInactivityGameMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    public synchronized void stopInactivityGameMultiplayerCountDownTimer(){
        try {
            Logger.d("Google CustomApplication stopInactivityGameMultiplayerCountDownTimer");
            if (inactivityGameTimer != null) {
                inactivityGameTimer.cancel();
            }
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication stopInactivityGameMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * message is captured at start and sent to the player through GoogleGameManager once the
     * random one-or-two-second delay ends. A new call replaces a message still waiting.
     */
    public synchronized void startAbortSendMessagePlayerMultiplayerCountDownTimer(final String message){
        try {
            Logger.log("Google CustomApplication startAbortSendMessagePlayerMultiplayerCountDownTimer");
            stopAbortSendMessagePlayerMultiplayerCountDownTimer();
            Random random = new Random();
            int a = random.nextInt(3);
            if (a == 0) {
                a = 1;
            }
            a = a * 1000;
            sendMessagePlayerTimer = new CountDownTimer(a, a) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    try {
                        Logger.log("Google CustomApplication startAbortSendMessagePlayerMultiplayerCountDownTimer onFinish");
                        // Only the message from the most recent start call can reach
                        // sendMessagePlayer, because the earlier timer was cancelled.
                        GoogleGameManager.getInstance().sendMessagePlayer(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication startAbortSendMessagePlayerMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    public synchronized void stopAbortSendMessagePlayerMultiplayerCountDownTimer(){
        try {
            Logger.log("Google CustomApplication stopAbortSendMessagePlayerMultiplayerCountDownTimer");
            if (sendMessagePlayerTimer != null) {
                sendMessagePlayerTimer.cancel();
            }
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication stopAbortSendMessagePlayerMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * After the random delay, removes the message receiver listener through GoogleGameManager.
     */
    public synchronized void startAbortMessageReceiverListenerMultiplayerCountDownTimer(){
        try {
            Logger.log("Google CustomApplication startAbortMessageReceiverListenerMultiplayerCountDownTimer");
            stopAbortMessageReceiverListenerMultiplayerCountDownTimer();
            Random random = new Random();
            int a = random.nextInt(3);
            if (a == 0) {
                a = 1;
            }
            a = a*1000;
            abortMessageReceiverTimer = new CountDownTimer(a,a) {
                @Override
                public void onTick(long l) {}
                @Override
                public void onFinish() {
                    try {
                        Logger.log("Google CustomApplication startAbortMessageReceiverListenerMultiplayerCountDownTimer onFinish");
                        GoogleGameManager.getInstance().abortMessageReceiverListener();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }.start();
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication startAbortMessageReceiverListenerMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    public synchronized void stopAbortMessageReceiverListenerMultiplayerCountDownTimer(){
        try {
            Logger.log("Google CustomApplication stopAbortMessageReceiverListenerMultiplayerCountDownTimer");
            if (abortMessageReceiverTimer != null) {
                abortMessageReceiverTimer.cancel();
            }
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication stopAbortMessageReceiverListenerMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * After the random one-or-two-second delay, calls findMatchOnline. Restarting it postpones the
     * search.
     */
    public synchronized void startMatchMakerRunTransactionMultiplayerCountDownTimer(){
        try {
            Logger.d("Google CustomApplication startMatchMakerRunTransactionMultiplayerCountDownTimer");
            stopMatchMakerRunTransactionMultiplayerCountDownTimer();
            Random random = new Random();
            int a = random.nextInt(3);
            if (a == 0) {
                a = 1;
            }
            a = a * 1000;
            matchMakerRunTransactionTimer = new CountDownTimer(a,a) {
                @Override
                public void onTick(long l) {

                }
                @Override
                public void onFinish() {
                    try {
                        Logger.d("Google CustomApplication startMatchMakerRunTransactionMultiplayerCountDownTimer onFinish");
                        GoogleGameManager.getInstance().findMatchOnline();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }.start();
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication startMatchMakerRunTransactionMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    public synchronized void stopMatchMakerRunTransactionMultiplayerCountDownTimer(){
        try {
            Logger.d("Google CustomApplication stopMatchMakerRunTransactionMultiplayerCountDownTimer");
            if (matchMakerRunTransactionTimer != null) {
                matchMakerRunTransactionTimer.cancel();
            }
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication stopMatchMakerRunTransactionMultiplayerCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * Cancels most timers, each stop catching its own exceptions so that one failure does not skip
     * the rest. The seven TavoloDisponibile abort timers, the decline-invite timer and the
     * delete-me-in-info timer are not stopped here.
     */
    public synchronized void stopAllCountDownTimer(boolean stopGameTimers){
        try {
            stopCardToPlayCountDownTimer();
            stopSmazzataForMasterMultiplayerCountDownTimer();
            // With false, a running turn clock and the next-deal countdown keep going while
            // everything else is stopped.
            if (stopGameTimers) {
                stopTempoDiGiocoPerGiocatoreMultiplayerCountDownTimer("stopAllCountDownTimer");
                stopNextSmazzataMultiplayerCountDownTimer();
            }
            stopMatchMakerRunTransactionMultiplayerCountDownTimer();
            stopAddInfoPlayersMultiplayerCountDownTimer();
            stopDeleteMMatchMakerMultiplayerCountDownTimer();
            stopDeleteParticipantInInfoMultiplayerCountDownTimer();
            stopAbortMessageReceiverListenerMultiplayerCountDownTimer();
            stopAbortSendMessagePlayerMultiplayerCountDownTimer();
            stopAbortCloseRoomForTimeoutMultiplayerCountDownTimer();
            // This also sends an empty string to the activity when a room countdown exists, which
            // clears the displayed time.
            stopCloseRoomForTimeoutMultiplayerCountDownTimer("stopAllCountDownTimer");
            stopInactivityGameMultiplayerCountDownTimer();
            // The static stops are reached while this instance lock is held; they take the class
            // lock in addition.
            stopAbortReadyToPlayMultiplayerCountDownTimer();
            stopAbortReadTimeRoomMultiplayerCountDownTimer();
            stopCheckParticipantMultiplayerOnline();
            stopCheckParticipantMultiplayerOnlineRandomMatch();
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication stopAllCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * Sets the static context, re-enables music when the stored version code differs from the
     * installed one, and initialises animation and app settings. Failures are logged and do not
     * stop the Application from starting.
     */
    @Override
    public void onCreate() {
        try {
            // Class.forName loads and initialises the class on the thread running onCreate, before
            // super.onCreate and the rest of startup. Any Throwable is ignored, so a failure here
            // has no effect on startup.
            Class.forName("android.os.AsyncTask");
        }catch (Throwable ignore) {}
        super.onCreate();
        try {
            // Assigned first, so getInstance and getContext work for everything that runs
            // afterwards, including the initialisers below.
            context = this;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            try {
                // Read from the installed package. A failure here is caught by the inner try, so
                // the settings initialisation below still runs.
                int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                // Re-enable music after an app update
                if (prefs.getInt("version_code_app", 0) != versionCode) {
                    // On a first run the stored value defaults to 0, which differs from any
                    // non-zero version code, so the code is saved and Music is turned on. commit
                    // writes synchronously, so initSettings below already sees these values.
                    prefs.edit().putInt("version_code_app", versionCode).putBoolean("Music", true).commit();
                }
            } catch (Exception e){
                Log.d("Scopone", "Exception CustomApplication check versionCode");
            }
            // Animation settings are initialised before SettingsActivity reads the preferences.
            AnimationSettings.getInstance().initialize();
            // Receives the same SharedPreferences object that was just updated with the version
            // code and Music flag.
            SettingsActivity.initSettings(prefs);
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication onCreate()");
            e.printStackTrace();
        }
    }
    /**
     * An instance method that writes the static field, so every getMainActivity caller sees the
     * activity set most recently, or null if it was last set to null.
     */
    public void setMainActivity(MainActivity activity) {
        mainActivity = activity;
    }
    /**
     * Plays the next card through MainActivity one second after each call. The timer is created
     * once and reused, and each call stops and restarts it, so calls made less than a second apart
     * push the play back.
     */
    public synchronized void startCardToPlayCountDownTimer(){
        try {
            stopCardToPlayCountDownTimer();
            // Only the first call builds the timer; later calls restart the same instance, whose
            // onFinish rereads getMainActivity each time.
            if (cardToPlayTimer == null){
                cardToPlayTimer = new CountDownTimer(1000,1000) {
                    @Override
                    public void onFinish() {
                        try {
                            // The activity is looked up when the timer ends, not when it started,
                            // so a change through setMainActivity in between is respected.
                            if (getMainActivity() != null) {
                                getMainActivity().playNextCard();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onTick(long l) {
                    }
                };
            }
            // Never null at this point, because the block above has just created the timer if
            // needed.
            if (cardToPlayTimer != null) {
                cardToPlayTimer.start();
            }
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication startCardToPlayCountDownTimer()");
            e.printStackTrace();
        }
    }
    /**
     * Cancels without discarding the instance, so the next start reuses it.
     */
    public synchronized void stopCardToPlayCountDownTimer(){
        try {
            if (cardToPlayTimer != null){
                cardToPlayTimer.cancel();
            }
        }catch (Exception e){
            Log.e("Scopone", "Exception CustomApplication stopCardToPlayCountDownTimer()");
            e.printStackTrace();
        }
    }
}
