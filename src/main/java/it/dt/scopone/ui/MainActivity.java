package it.dt.scopone.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import it.dt.scopone.ui.fragment.BoardGameFragment;

import unnamed.BitmapManager;
import unnamed.DialogListener;
import unnamed.DistributionCardFragment;
import unnamed.GoogleGameManager;
import unnamed.ItemDetailScoreFragment;
import unnamed.Logger;
import unnamed.PlayModeDialog;
import unnamed.StateGameManager;

/**
 * The launcher: the main screen (play, settings) and the host of the game. It registers itself
 * with CustomApplication, through which the timers, the engine and the dialogs reach it.
 */
public class MainActivity extends FragmentActivity implements DialogListener {

    /**
     * One move of a seat, handed to the board animations. The card views of the move are
     * added together with BoardGameFragment.CardView.
     */
    public static class PlayRequest {
        public byte playerPosition;
        public int handSize;
        public int selectedIndex = -1;
        public boolean capture;
        public int nextSeatCardCount;
        public byte giocatoreSuccessivo;
        /** Possible takes, each a list of table cards. */
        public List<List> takenCards = new ArrayList<>();
        /** View of the played card. */
        public BoardGameFragment.CardView playedCard;

        public BoardGameFragment.CardView getPlayedCard() {
            return playedCard;
        }

        /** Seat that plays (0 top, 1 left, 2 bottom, 3 right). */
        public byte getPlayerPosition() {
            return playerPosition;
        }

        /** Cards in that seat's hand before the play. */
        public int getHandSize() {
            return handSize;
        }

        /** Chosen take, less than 0 while none is chosen. */
        public int getSelectedIndex() {
            return selectedIndex;
        }

        public List<List> getTakenCards() {
            return takenCards;
        }

        /** True when the play takes cards. */
        public boolean isCapture() {
            return capture;
        }

        /** Cards in the next seat's hand: more than 0 while the hand goes on. */
        public int getNextSeatCardCount() {
            return nextSeatCardCount;
        }

        /** Next seat to play. */
        public byte getGiocatoreSuccessivo() {
            return giocatoreSuccessivo;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ((CustomApplication) getApplication()).setMainActivity(this);
            setContentView(R.layout.activity_main);
            // after a recreation the fragment manager has brought back the board of the deal in progress
            boardGameFragment = (BoardGameFragment) getSupportFragmentManager().findFragmentByTag("BoardGameFragment");
            if (boardGameFragment != null && StateGameManager.getInstance().getStateGameInstance().isDealFinished()) {
                // the deal had ended: its score pages show again; the pages that the pager gets back from the
                // saved state have lost their cards, which they get again here
                showSummaryScore();
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof ItemDetailScoreFragment) {
                        setScorePageCards((ItemDetailScoreFragment) fragment, ((ItemDetailScoreFragment) fragment).currentPage);
                    }
                }
            }
            restoreSavedGame();
            // the sounds of onAction(27..30), loaded once (placeholder tones in res/raw)
            soundPool = new SoundPool.Builder().setMaxStreams(4).build();
            for (int i = 0; i < SOUNDS.length; i++) {
                soundIds[i] = soundPool.load(this, SOUNDS[i], 1);
            }

            findViewById(R.id.singlePlayerButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPlayModeDialog();
                }
            });
            findViewById(R.id.settingsButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSettings();
                }
            });
        } catch (Exception e) {
            Log.e("Scopone", "Exception MainActivity onCreate()");
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // a restored board's view is added only now: the score pages go back over it
        if (summaryScoreView != null) {
            summaryScoreView.bringToFront();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((CustomApplication) getApplication()).setMainActivity(this);
        // Back from the settings screen: the rules chosen there apply to the next game.
        SettingsActivity.initSettings(PreferenceManager.getDefaultSharedPreferences(this));
        playMusic(true);
    }

    /** Sounds of onAction(27) scopa, 28 card played or dealt, 29 card turned, 30 second scopa sound. */
    static final int[] SOUNDS = {R.raw.scopa, R.raw.carta, R.raw.carta_girata, R.raw.scopa_due};
    final int[] soundIds = new int[SOUNDS.length];
    public SoundPool soundPool;
    MediaPlayer musicPlayer;

    /** Background music in a loop while the activity is in front and the Music setting is on. */
    public void playMusic(boolean inFront) {
        try {
            if (inFront && SettingsActivity.music) {
                if (musicPlayer == null) {
                    musicPlayer = MediaPlayer.create(this, R.raw.musica);
                    musicPlayer.setLooping(true);
                }
                musicPlayer.start();
            } else if (musicPlayer != null) {
                musicPlayer.release();
                musicPlayer = null;
            }
        } catch (Exception e) {
            Log.e("Scopone", "Exception MainActivity playMusic()");
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (CustomApplication.getMainActivity() == this) {
            ((CustomApplication) getApplication()).setMainActivity(null);
        }
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();
    }

    public void showPlayModeDialog() {
        new PlayModeDialog(this).show();
    }

    public void openSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    /**
     * Menu dispatch by view id: giocaConBotButton starts a new game against the bots (the previous
     * one has ended), singlePlayerButton continues the game in progress, multiPlayerButton goes
     * online.
     */
    public void onMenuButtonClicked(int viewId) {
        try {
            Logger.log("MainActivity onMenuButtonClicked: " + viewId);
            if (viewId == R.id.giocaConBotButton) {
                startSinglePlayerGame();
            } else if (viewId == R.id.singlePlayerButton) {
                resumeSinglePlayerGame();
            } else if (viewId == R.id.multiPlayerButton) {
                startMultiplayerMenu();
            }
        } catch (Exception e) {
            Log.e("Scopone", "Exception MainActivity onMenuButtonClicked()");
            e.printStackTrace();
        }
    }

    /**
     * New game against the bots with the rules chosen in the settings.
     */
    public void startSinglePlayerGame() {
        StateGameManager.getInstance().startNewGame(
                SettingsActivity.typeScoponeResourcePreference,
                SettingsActivity.aceTakesAllPreferenceResourceValue,
                SettingsActivity.ridPreferenceResourceValue,
                SettingsActivity.napolaPreferenceResourceValue,
                SettingsActivity.tenBeautifulPreferenceResourceValue,
                SettingsActivity.scopaFinalePreferenceResourceValue,
                SettingsActivity.typeScoreResourcePreference,
                SettingsActivity.scopaFinalePreferenceResourceValue,
                SettingsActivity.giocaAssoInPrimaMANOPreferenceResourceValue,
                "");
        showGameBoard();
    }

    public void resumeSinglePlayerGame() {
        StateGameManager.getInstance().restoreGame();
        showGameBoard();
    }

    /** Signs the user in when nobody is, then shows the online page (variants, search, invitations, random match). */
    public void startMultiplayerMenu() {
        Logger.log("MainActivity startMultiplayerMenu");
        if (!GoogleGameManager.getInstance().isSignedIn()) {
            GoogleGameManager.getInstance().signIn();
        }
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new unnamed.OnlineFragment(), "OnlineFragment").commitAllowingStateLoss();
    }

    /** The wait screen over the main screen, until the room's match deals. */
    public void showWaitScreen() {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new unnamed.WaitFragment(), "WaitFragment").commitNowAllowingStateLoss();
    }

    /** An invitation received: accept joins the room and waits for the match, decline tells the inviter. */
    public void showInvitationDialog(String inviter, String variantText) {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    showWaitScreen();
                    GoogleGameManager.getInstance().acceptInvitation();
                } else {
                    GoogleGameManager.getInstance().declineInvitePlayer("MainActivity showInvitationDialog");
                }
            }
        };
        new android.app.AlertDialog.Builder(this).setTitle(R.string.play_mode_multiplayer_button)
                .setMessage(getString(R.string.invito_dialog_message, inviter, variantText))
                .setPositiveButton(R.string.exit_dialog_yes, answer).setNegativeButton(R.string.exit_dialog_no, answer)
                .setCancelable(false).show();
    }

    /**
     * Shows the dealt game (deal animation, then the board).
     */
    public void showGameBoard() {
        View content = findViewById(android.R.id.content);
        if (content != null && content.getWidth() > 0 && content.getHeight() > 0) {
            loadBoardBitmaps(content.getWidth(), content.getHeight());
        }
        // a deal not started yet is dealt on screen first; onAction(21) then shows the board
        if (StateGameManager.getInstance().getStateGameInstance().isNoCardPlayed()) {
            showDistributionCard();
        } else {
            showBoardGameFragment(false);
            // a deal that has ended (a saved game resumed at its score pages) shows them again
            if (StateGameManager.getInstance().getStateGameInstance().isDealFinished()) {
                // the board's view first, so that the pages go over it
                getSupportFragmentManager().executePendingTransactions();
                showSummaryScore();
            }
        }
    }

    /**
     * The deal screen of the current deal: the dealer deals the covered hands (with 9 cards each
     * also the four table cards), then tells onAction(21).
     */
    public void showDistributionCard() {
        try {
            Bundle arguments = new Bundle();
            arguments.putInt("CARTE_PER_GIOCATORE", StateGameManager.getInstance().getStateGameInstance().getInteger("carte_iniziali_in_mano_al_giocatore").intValue());
            arguments.putByte("MAZZIERE", StateGameManager.getInstance().getStateGameInstance().getInteger("giocatore_mazziere").byteValue());
            DistributionCardFragment distributionCardFragment = new DistributionCardFragment();
            distributionCardFragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, distributionCardFragment, "DistributionCardFragment").commitAllowingStateLoss();
        } catch (Exception e) {
            Log.e("Scopone", "Exception MainActivity showDistributionCard()");
            e.printStackTrace();
        }
    }

    /**
     * Stores the board size, from which BitmapManager scales the cards (also after a deck change),
     * and loads the card images.
     */
    public boolean loadBoardBitmaps(int width, int height) {
        SharedPreferences settings = getSharedPreferences(BitmapManager.dataLayoutKey, Context.MODE_PRIVATE);
        settings.edit().putInt(BitmapManager.widthLayoutBoardKey, width).putInt(BitmapManager.heightLayoutBoardKey, height).commit();
        return BitmapManager.loadBitmaps(width, height, SettingsActivity.typeCard);
    }

    /** Events of the game fragments. */
    @Override
    public void onAction(int code) {
        Logger.log("MainActivity onAction: " + code);
        if (code >= 27 && code <= 30 && SettingsActivity.sound && soundPool != null) {
            soundPool.play(soundIds[code - 27], 1f, 1f, 1, 0, 1f);
        } else if (code == 47) {
            showMatchInProgressDialog();
        } else if (code == 21) {
            showBoardGameFragment(true);
        } else if (code == 22) {
            onDealEnded();
        }
    }

    /** Bot pacing: the seat in turn plays (CustomApplication.startCardToPlayCountDownTimer). */
    public void playNextCard() {
        showMove(StateGameManager.getInstance().nextCardGameToPlay(false, false));
    }

    /** The user tapped a hand card. */
    public void onCardSelected(byte seed, byte symbol, int index) {
        StateGameManager.getInstance().playSelectedCard(seed, symbol, index);
        StateGameManager.Card played = StateGameManager.getInstance().getStateGameInstance().getCurrentPlay().getCard();
        // The card was in the user's hand: its move goes on the board (with several takes and none
        // chosen yet, the board asks which one and calls back here with its index)
        if (boardGameFragment != null && played != null && played.getSeed() == seed && played.getSymbol() == symbol) {
            boardGameFragment.animateSelectedCard(buildPlayRequest());
        }
        GoogleGameManager.getInstance().sendUserMove();
    }

    /** Start of the hand, after the deal. */
    public void onHandStarted() {
        Logger.log("MainActivity onHandStarted");
    }

    /** The board finished animating: the next seat's turn, a bot plays after 1 s. */
    public void onBoardDealt(boolean resumingGame, String source, boolean startTimer) {
        Logger.log("MainActivity onBoardDealt source: " + source);
        // the user's cards answer only in the user's turn
        if (boardGameFragment != null && StateGameManager.getInstance().getStateGameInstance().getInteger("giocatore_di_turno").intValue() != 2) {
            boardGameFragment.setBottomCardsClickable(false);
        }
        // no bot timer on a deal that has ended (its score pages show): it would play in the next deal
        if (startTimer && !StateGameManager.getInstance().getStateGameInstance().isDealFinished()) {
            ((CustomApplication) getApplication()).startCardToPlayCountDownTimer();
        }
    }

    /** The game board on screen, null before the first deal is shown. */
    public BoardGameFragment boardGameFragment;

    /**
     * Shows the board of the current deal; with dealAnimation the user's cards are turned face up
     * one by one (right after the deal screen).
     */
    public void showBoardGameFragment(boolean dealAnimation) {
        try {
            Bundle arguments = new Bundle();
            arguments.putInt("CARTE_PER_GIOCATORE", StateGameManager.getInstance().getStateGameInstance().getInteger("carte_iniziali_in_mano_al_giocatore").intValue());
            arguments.putBoolean("ABILITA_ANIMAZIONI_DISTRIBUZIONE_CARTE", dealAnimation);
            arguments.putString("TIPO_MAZZO_DI_CARTE", SettingsActivity.typeCard);
            boardGameFragment = new BoardGameFragment();
            boardGameFragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, boardGameFragment, "BoardGameFragment").commitAllowingStateLoss();
        } catch (Exception e) {
            Log.e("Scopone", "Exception MainActivity showBoardGameFragment()");
            e.printStackTrace();
        }
    }

    /**
     * The 40 card views of the board with the place of each card in the game: the seat holding it
     * (4 the table), whether it is still in play, the seat that played it.
     */
    public BoardGameFragment.CardView[] getCardViews() {
        StateGameManager.Card[] deck = StateGameManager.getInstance().getStateGameInstance().getDeck();
        BoardGameFragment.CardView[] cardViews = new BoardGameFragment.CardView[deck.length];
        for (int i = 0; boardGameFragment != null && i < deck.length; i++) {
            if (deck[i] != null) {
                cardViews[i] = boardGameFragment.getCardView(deck[i].getSeed(), deck[i].getSymbol());
                if (cardViews[i] != null) {
                    cardViews[i].setPosition(deck[i].getProprietarioGiocatore());
                    cardViews[i].setGameIn(deck[i].isInMano());
                    cardViews[i].setPositionInit(deck[i].getGiocataDalGiocatore());
                }
            }
        }
        return cardViews;
    }

    /**
     * The move the engine has just made (its CurrentPlay) as the board animates it: the seat, the
     * card, the possible takes as table card views and the chosen one, and what comes next.
     */
    public PlayRequest buildPlayRequest() {
        StateGameManager engine = StateGameManager.getInstance();
        StateGameManager.StateGame state = engine.getStateGameInstance();
        StateGameManager.CurrentPlay play = state.getCurrentPlay();
        PlayRequest request = new PlayRequest();
        request.playerPosition = play.getPlayerGiocatore();
        request.playedCard = boardGameFragment.getCardView(play.getCard().getSeed(), play.getCard().getSymbol());
        // turno_di_gioco holds the hand size counted before the card left it
        request.handSize = state.getInteger("turno_di_gioco").intValue();
        request.selectedIndex = play.getTakeIndex();
        for (int i = 0; play.getPossibleTakes() != null && i < play.getPossibleTakes().size(); i++) {
            List take = (List) play.getPossibleTakes().get(i);
            List<BoardGameFragment.CardView> takeViews = new ArrayList<>();
            for (int j = 0; j < take.size(); j++) {
                StateGameManager.Card card = (StateGameManager.Card) take.get(j);
                takeViews.add(boardGameFragment.getCardView(card.getSeed(), card.getSymbol()));
            }
            request.takenCards.add(takeViews);
        }
        request.capture = request.selectedIndex >= 0 && request.selectedIndex < request.takenCards.size();
        request.giocatoreSuccessivo = state.getInteger("giocatore_di_turno").byteValue();
        // the deal goes on while the next seat still has cards
        request.nextSeatCardCount = engine.getCardGameBySeat(request.giocatoreSuccessivo).quantityCard();
        return request;
    }

    /**
     * After the engine's turn step: a bot's card goes on the board through its covered hand; when
     * the seat in turn is the user's, the user's cards are offered.
     */
    public void showMove(boolean botPlayed) {
        try {
            if (boardGameFragment == null) {
                return;
            }
            if (botPlayed && StateGameManager.getInstance().getStateGameInstance().getCurrentPlay().getCard() != null) {
                PlayRequest request = buildPlayRequest();
                boardGameFragment.animateHandCards(request.getPlayerPosition(), false, request);
            } else if (StateGameManager.getInstance().getStateGameInstance().getInteger("giocatore_di_turno").intValue() == 2) {
                boardGameFragment.animateHandCards((byte) 2, false, null);
            }
        } catch (Exception e) {
            Log.e("Scopone", "Exception MainActivity showMove()");
            e.printStackTrace();
        }
    }

    /** Every card of the deal has been played (board event 22): the engine closes the deal. */
    public void onDealEnded() {
        Logger.log("MainActivity onDealEnded");
        StateGameManager.getInstance().nextCardGameToPlay(false, false);
        showSummaryScore();
    }

    public void onBoardGameError() {
        Log.e("Scopone", "MainActivity onBoardGameError");
    }

    public void onMultiplayerMoveStarted() {
        Logger.log("MainActivity onMultiplayerMoveStarted");
    }

    public void refreshGameState() {
        Logger.log("MainActivity refreshGameState");
    }

    /** The deck changed in the settings: the cards are drawn again. */
    public void notifyGameUpdate(String typeCard) {
        Logger.log("MainActivity notifyGameUpdate: " + typeCard);
        try {
            if (boardGameFragment != null) {
                boardGameFragment.changeTypeCard(typeCard);
            }
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ItemDetailScoreFragment) {
                    ((ItemDetailScoreFragment) fragment).changeCardType(typeCard);
                }
            }
        } catch (Exception e) {
            Log.e("Scopone", "Exception MainActivity notifyGameUpdate()");
            e.printStackTrace();
        }
    }

    /** The "dati partita in corso" dialog (board button, onAction(47)). */
    public android.app.AlertDialog matchInProgressDialog;

    public void showMatchInProgressDialog() {
        matchInProgressDialog = new android.app.AlertDialog.Builder(this)
                .setTitle(R.string.titolo_informazioni_partita)
                .setMessage(matchInProgressText())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public String matchInProgressText() {
        StateGameManager.StateGame state = StateGameManager.getInstance().getStateGameInstance();
        List scopeFatte = new ArrayList();
        List scopeSubite = new ArrayList();
        StateGameManager.getInstance().managerMatchInProgressInfo(scopeFatte, scopeSubite);
        return getString(R.string.messaggio_informazioni_partita, state.getInteger("score_score_user"),
                state.getInteger("score_score_android"), state.getInteger("op_punteggio_fine_partita"),
                scopeFatte.size(), scopeSubite.size(), state.getInteger("progressivo_carta") + 1);
    }

    /**
     * The match info changed (after a scopa, after each board layout): the info dialog, when open,
     * shows the new values.
     */
    public void showGameInfo() {
        Logger.log("MainActivity showGameInfo");
        try {
            if (matchInProgressDialog != null && matchInProgressDialog.isShowing()) {
                matchInProgressDialog.setMessage(matchInProgressText());
            }
        } catch (Exception e) {
            Log.e("Scopone", "Exception MainActivity showGameInfo()");
            e.printStackTrace();
        }
    }

    public void onBackPressedSummaryScoreFragment(boolean forced) {
        Logger.log("MainActivity onBackPressedSummaryScoreFragment forced: " + forced);
        closeSummaryScore();
        if (StateGameManager.getInstance().isMultiplayer()) {
            // ready for the next deal: the wait screen counts down while the others get ready
            GoogleGameManager.getInstance().setReady(true);
            showWaitScreen();
        } else if (StateGameManager.getInstance().getStateGameInstance().isGameEnded()) {
            // the target score is reached: back to the menu, which offers a new game
            showGameMenu();
        } else {
            StateGameManager.getInstance().startNewDeal(false, false);
            showGameBoard();
        }
    }

    public void updateScoreFragmentCountDown(int seconds) {
        Logger.log("MainActivity updateScoreFragmentCountDown: " + seconds);
        if (summaryScoreView != null) {
            ((TextView) summaryScoreView.findViewById(R.id.countDownSummaryScoreTextView)).setText(seconds >= 0 ? String.valueOf(seconds) : "");
        }
    }

    public void updateWaitSyncCountDown(int seconds) {
        Logger.log("MainActivity updateWaitSyncCountDown: " + seconds);
        androidx.fragment.app.Fragment wait = getSupportFragmentManager().findFragmentByTag("WaitFragment");
        if (wait instanceof unnamed.WaitFragment) {
            ((unnamed.WaitFragment) wait).setMessage(seconds >= 0 ? String.valueOf(seconds) : "");
        }
    }

    public void onWaitScreenShown() {
        Logger.log("MainActivity onWaitScreenShown");
    }

    public void setOpponentProfileVisibility(int seconds) {
        Logger.log("MainActivity setOpponentProfileVisibility: " + seconds);
        updateWaitSyncCountDown(seconds);
    }

    public void setPlayerTime(int player, int percent) {
        Logger.log("MainActivity setPlayerTime player: " + player + " percent: " + percent);
        if (boardGameFragment != null) {
            boardGameFragment.setPlayerTimer(player, percent);
            // the user's last seconds also show in the board's countdown box (of the 15 s turn)
            if (player == 2 && boardGameFragment.turnTimer != null) {
                boardGameFragment.turnTimer.onTick(percent * 150L);
            }
        }
    }

    public void onTurnTimerEnded(int player, boolean timeout, String source) {
        Logger.log("MainActivity onTurnTimerEnded player: " + player + " source: " + source);
        if (player == 2 && timeout) {
            GoogleGameManager.getInstance().playUserCardForTimeout();
        }
    }

    public void sendChatMessage(String message) {
        Logger.log("MainActivity sendChatMessage: " + message);
        androidx.fragment.app.Fragment wait = getSupportFragmentManager().findFragmentByTag("WaitFragment");
        if (wait instanceof unnamed.WaitFragment) {
            ((unnamed.WaitFragment) wait).setMessage(message);
        }
    }

    public void startMultiplayerGame() {
        Logger.log("MainActivity startMultiplayerGame");
        GoogleGameManager.getInstance().startMultiplayerDeal();
    }

    /** Avatar of a seat; null shows the default picture. */
    public Uri getPlayerPhotoUri(byte seat) {
        return GoogleGameManager.getInstance().getUriPhotoPlayer(seat);
    }

    /** No ads are shown. */
    public boolean isAdsViewed() {
        return true;
    }

    public void signOut() {
        GoogleGameManager.getInstance().signOut();
    }

    /** System notification setting of the app (always on below API 24). */
    public boolean areNotificationsEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            return manager != null && manager.areNotificationsEnabled();
        }
        return true;
    }

    /** The score pages of the deal just ended (layout summary_score_layout), null when not shown. */
    public View summaryScoreView;

    /**
     * End of a deal: the deal is scored and its pages are shown, one per category (1 cards, 2
     * primiera, 3 denari with settebello, re bello and napola, 4 scope) with each team's captured
     * cards, counts, points and face. "Continua" (or back) goes on.
     */
    public void showSummaryScore() {
        try {
            StateGameManager.StateGame state = StateGameManager.getInstance().getStateGameInstance();
            StateGameManager.getInstance().calculateScore();
            closeSummaryScore();
            summaryScoreView = getLayoutInflater().inflate(R.layout.summary_score_layout, null);
            addContentView(summaryScoreView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ((TextView) summaryScoreView.findViewById(R.id.totaleSummaryScoreTextView)).setText(getString(R.string.totale_summary_score,
                    state.getInteger("score_score_user"), state.getInteger("score_score_android"), state.getInteger("op_punteggio_fine_partita")));
            TextView continua = summaryScoreView.findViewById(R.id.continuaSummaryScoreButton);
            continua.setText(state.isGameEnded() ? R.string.nuova_partita_summary_score : R.string.continua_summary_score);
            continua.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressedSummaryScoreFragment(false);
                }
            });
            ViewPager pager = summaryScoreView.findViewById(R.id.summaryScoreViewPager);
            pager.setOffscreenPageLimit(3);
            pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                @Override
                public int getCount() {
                    return 4;
                }

                @Override
                public Fragment getItem(int position) {
                    return newScorePage(position + 1);
                }
            });
        } catch (Exception e) {
            Log.e("Scopone", "Exception MainActivity showSummaryScore()");
            e.printStackTrace();
        }
    }

    /** One score page with the two teams' cards of its category, as calculateScore listed them. */
    public ItemDetailScoreFragment newScorePage(int page) {
        ItemDetailScoreFragment scorePage = new ItemDetailScoreFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("CURRENT_PAGE", page);
        arguments.putString("TYPE_CARD", SettingsActivity.typeCard);
        scorePage.setArguments(arguments);
        setScorePageCards(scorePage, page);
        return scorePage;
    }

    /** Gives a score page the two teams' cards of its category. */
    public void setScorePageCards(ItemDetailScoreFragment scorePage, int page) {
        StateGameManager engine = StateGameManager.getInstance();
        List userCards = page == 1 ? engine.getCartaUserPlayer() : page == 2 ? engine.getPrimieraUserPlayer() : page == 3 ? engine.getDenariUserPlayer() : engine.getScopedUserPlayer();
        List androidCards = page == 1 ? engine.getCartaAndroid() : page == 2 ? engine.getPrimieraAndroid() : page == 3 ? engine.getDenariAndroid() : engine.getScopedAndroid();
        scorePage.setUserCards(new ArrayList<StateGameManager.Card>(userCards));
        scorePage.setAndroid8Cards(new ArrayList<StateGameManager.Card>(androidCards));
    }

    /** Takes the score pages off the screen. */
    public void closeSummaryScore() {
        if (summaryScoreView != null) {
            ((ViewPager) summaryScoreView.findViewById(R.id.summaryScoreViewPager)).setAdapter(null);
            ((ViewGroup) summaryScoreView.getParent()).removeView(summaryScoreView);
            summaryScoreView = null;
        }
    }

    /** The game is over: the board (or the wait screen) leaves and the menu offers a new game. */
    public void showGameMenu() {
        Fragment board = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (board != null) {
            getSupportFragmentManager().beginTransaction().remove(board).commitAllowingStateLoss();
        }
        boardGameFragment = null;
        showPlayModeDialog();
    }

    @Override
    public void onBackPressed() {
        Fragment page = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (summaryScoreView != null) {
            onBackPressedSummaryScoreFragment(false);
        } else if (GoogleGameManager.getInstance().getRoomId() != null) {
            // leaving the online match (the others are told) and back to the menu
            ((CustomApplication) getApplication()).startDeleteMeInInfoMultiplayerCountDownTimer(false);
            showGameMenu();
        } else if (page instanceof unnamed.OnlineFragment || page instanceof unnamed.WaitFragment) {
            // leaving the online page or the wait screen: a search not run yet is cancelled
            ((CustomApplication) getApplication()).stopMatchMakerRunTransactionMultiplayerCountDownTimer();
            getSupportFragmentManager().beginTransaction().remove(page).commitAllowingStateLoss();
        } else {
            super.onBackPressed();
        }
    }

    /** SharedPreferences file holding the game in progress while the app is not running. */
    public static final String SAVED_GAME_PREFERENCES = "savedGameStateKey";

    @Override
    protected void onPause() {
        super.onPause();
        playMusic(false);
        saveGame();
    }

    /** Saves the game in progress as the engine's JSON strings; an ended game leaves nothing. */
    public void saveGame() {
        try {
            StateGameManager.StateGame state = StateGameManager.getInstance().getStateGameInstance();
            SharedPreferences.Editor editor = getSharedPreferences(SAVED_GAME_PREFERENCES, Context.MODE_PRIVATE).edit().clear();
            if (!state.isGameEnded()) {
                editor.putString("top", state.toTopPlayerJson())
                        .putString("bottom", state.toBottomPlayerJson())
                        .putString("left", state.toLeftPlayerJson())
                        .putString("right", state.toRightPlayerJson())
                        .putString("stringMap", state.toStringMapJson())
                        .putString("booleanMap", state.toBooleanMapJson())
                        .putString("integerMap", state.toIntegerMapJson())
                        .putString("cardAssignment", state.toTestCardAssignmentString())
                        .putString("selectedIndex", String.valueOf(state.getSelectedIndex()))
                        .putString("progressCounter", String.valueOf(state.getProgressCounter()));
            }
            editor.commit();
        } catch (Exception e) {
            Log.e("Scopone", "Exception MainActivity saveGame()");
            e.printStackTrace();
        }
    }

    /** The app starts again: a saved game goes back into an engine holding no game. */
    public void restoreSavedGame() {
        try {
            SharedPreferences saved = getSharedPreferences(SAVED_GAME_PREFERENCES, Context.MODE_PRIVATE);
            StateGameManager.StateGame state = StateGameManager.getInstance().getStateGameInstance();
            if (saved.contains("booleanMap") && state.isGameEnded() && state.isNoCardPlayed()) {
                StateGameManager.getInstance().restoreGameState(saved.getString("top", ""), saved.getString("bottom", ""),
                        saved.getString("left", ""), saved.getString("right", ""), saved.getString("stringMap", ""),
                        saved.getString("booleanMap", ""), saved.getString("integerMap", ""), saved.getString("cardAssignment", ""),
                        saved.getString("selectedIndex", ""), saved.getString("progressCounter", ""));
            }
        } catch (Exception e) {
            Log.e("Scopone", "Exception MainActivity restoreSavedGame()");
            e.printStackTrace();
        }
    }
}
