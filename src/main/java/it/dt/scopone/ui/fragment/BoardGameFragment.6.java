package it.dt.scopone.ui.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ch.halcyon.squareprogressbar.SquareProgressBar;

import it.dt.scopone.ui.CustomApplication;
import it.dt.scopone.ui.CustomButton;
import it.dt.scopone.ui.CustomTextView;
import it.dt.scopone.ui.MainActivity;
import it.dt.scopone.ui.R;

import unnamed.ActionSender;
import unnamed.AndroidVersion;
import unnamed.BitmapManager;
import unnamed.BoardGraphicManager;
import unnamed.DensityUtils;
import unnamed.Logger;
import unnamed.StateGameManager;
import unnamed.WaitDialog;

/**
 * Fragment that builds the game board. onCreateView binds the layout views and adds the card image
 * views to boardLayout. Most sizes and positions are set in one-shot global layout listeners,
 * because a view has no measured width or height until the first layout pass. This class also
 * serves as the click, dialog-click and dialog-cancel listener.
 */
public class BoardGameFragment extends Fragment implements View.OnClickListener, DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    public ImageView scopaImageView;

    public SquareProgressBar progressBottomPlayer;
    public SquareProgressBar progressLeftPlayer;
    public SquareProgressBar progressTopPlayer;
    public SquareProgressBar progressRightPlayer;

    public CustomTextView nameBottomPlayer;
    public CustomTextView nameLeftPlayer;
    public CustomTextView nameRightPlayer;
    public CustomTextView nameTopPlayer;
    public CustomTextView gameModeTextView;
    public CustomTextView attendereSpot;

    public MainActivity mActivity;

    public View giocatoreMazziereTopView;
    public View giocatoreMazziereLeftView;
    public View giocatoreMazziereRightView;
    public View toccaAlGiocatoreBottom;
    public LinearLayout timerGiocoCartaAutomatica;
    public CustomTextView timerGiocoCartaAutomaticaTextView;
    public TextView livelloLeftPlayerBoardGameTextView;
    public TextView livelloRightPlayerBoardGameTextView;
    public TextView livelloTopPlayerBoardGameTextView;
    public TextView livelloBottomPlayerBoardGameTextView;
    public FrameLayout livelloLeftPlayerBoardGameFrameLayout;
    public FrameLayout livelloRightPlayerBoardGameFrameLayout;
    public FrameLayout livelloTopPlayerBoardGameFrameLayout;
    public FrameLayout livelloBottomPlayerBoardGameFrameLayout;
    public RelativeLayout boardLayout;
    public CountDownTimer countDownTimer;

    public CardView[] denariTavoloCardViews;
    public CardView[] carteCentroOrizzontale;
    public CardView[] carteBastoneCardViews;
    public CardView[] carteCentroVerticaleAlta;

    public ImageView[] bottomPlayerCardViews;
    public ImageView[] cartaCopertaCentroVerticaleImageView;
    public ImageView[] rightPlayerCardViews;
    public ImageView[] cartaCopertaCentroOrizzontaleImageView;
    public ImageView[] bottomPlayerCoveredCardViews;

    public String tipoMazzoDiCarte;
    public CardPositionCalculator boardView;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        Logger.log("BoardGameFragment onCreateView");

        View view = inflater.inflate(R.layout.fragment_board_game, container, false);

        try {
            scopaImageView = (ImageView) view.findViewById(R.id.scopaImageView);
            scopaImageView.setVisibility(View.INVISIBLE);

            // region Stella giocatore di sotto
            final ImageView starBottomPlayerBoardGameImageView = (ImageView) view.findViewById(R.id.starBottomPlayerBoardGameImageView);

            // Before the first layout pass this width is normally 0. The listener below compares
            // against it, so it acts only once a real measured width has arrived.
            final int widthStarBottomPlayerBoardGameImageView = starBottomPlayerBoardGameImageView.getWidth();

            final ViewTreeObserver observerStarBottomPlayerBoardGameImageView = starBottomPlayerBoardGameImageView.getViewTreeObserver();
            if (observerStarBottomPlayerBoardGameImageView.isAlive()) {
                observerStarBottomPlayerBoardGameImageView.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // The listener stays attached, and runs on every layout pass, until
                            // the width differs from the value read at creation. Only then are the
                            // static sizes recorded and onStarSizeMeasured called.
                            if (starBottomPlayerBoardGameImageView.getWidth() != widthStarBottomPlayerBoardGameImageView) {
                                // Inside the anonymous listener, "this" is the listener itself, so
                                // this line detaches exactly this callback. The fragment is
                                // reached through BoardGameFragment.this below.
                                starBottomPlayerBoardGameImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                BoardGraphicManager.widthStarBottomPlayerBoardGameImageView = starBottomPlayerBoardGameImageView.getWidth();
                                BoardGraphicManager.heightStarBottomPlayerBoardGameImageView = starBottomPlayerBoardGameImageView.getHeight();
                                Logger.log("BoardGameFragment onCreateView widthStarBottomPlayerBoardGameImageView: " + BoardGraphicManager.widthStarBottomPlayerBoardGameImageView);
                                Logger.log("BoardGameFragment onCreateView heightStarBottomPlayerBoardGameImageView: " + BoardGraphicManager.heightStarBottomPlayerBoardGameImageView);
                                BoardGameFragment.onStarSizeMeasured(BoardGameFragment.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // endregion

            // region Timer giocatore di sotto
            progressBottomPlayer = (SquareProgressBar) view.findViewById(R.id.photoTopPlayerSProgressbar);
            progressBottomPlayer.setImage(2131230856);
            progressBottomPlayer.setRoundedCorners(true);
            progressBottomPlayer.setColor("#18ec71");
            progressBottomPlayer.setWidth(4);
            progressBottomPlayer.setProgress(0);
            // Each of the four progress bars sends its own byte through actionSender when tapped:
            // 0, 1, 2 or 3. The text argument is always empty.
            progressBottomPlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // actionSender is created lazily on the first tap, from mActivity.
                        // mActivity is assigned later in onCreateView, so this relies on no tap
                        // arriving before setup finishes.
                        if (actionSender == null)
                            actionSender = new ActionSender(mActivity);
                        actionSender.send((byte) 0, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // isAlive is checked because adding a listener to a dead ViewTreeObserver throws
            // IllegalStateException.
            final ViewTreeObserver observerProgressBottomPlayer = progressBottomPlayer.getViewTreeObserver();
            if (observerProgressBottomPlayer.isAlive()) {
                observerProgressBottomPlayer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // The listener is removed before the size change. The requestLayout
                            // below starts another layout pass, and without the removal that pass
                            // would call this listener again.
                            progressBottomPlayer.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            ((RelativeLayout.LayoutParams) progressBottomPlayer.getLayoutParams()).width = BoardGraphicManager.playerPhotoSize;
                            ((RelativeLayout.LayoutParams) progressBottomPlayer.getLayoutParams()).height = BoardGraphicManager.playerPhotoSize;
                            // Forces the progress bar to a square of playerPhotoSize pixels on
                            // each side, whatever the XML gave it.
                            progressBottomPlayer.requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // endregion

            // region Nome giocatore di sotto
            nameBottomPlayer = (CustomTextView) view.findViewById(R.id.nameTopPlayerCustomTextView);
            // endregion

            // region Timer giocatore di sinistra
            progressLeftPlayer = (SquareProgressBar) view.findViewById(R.id.photoLeftPlayerSProgressbar);
            progressLeftPlayer.setImage(2131230856);
            progressLeftPlayer.setRoundedCorners(true);
            progressLeftPlayer.setColor("#18ec71");
            progressLeftPlayer.setWidth(4);
            progressLeftPlayer.setProgress(0);
            progressLeftPlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (actionSender == null)
                            actionSender = new ActionSender(mActivity);


                        actionSender.send((byte) 1, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            final ViewTreeObserver observerProgressLeftPlayer = progressLeftPlayer.getViewTreeObserver();
            if (observerProgressLeftPlayer.isAlive()) {
                observerProgressLeftPlayer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            progressLeftPlayer.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            ((RelativeLayout.LayoutParams) progressLeftPlayer.getLayoutParams()).width = BoardGraphicManager.playerPhotoSize;
                            ((RelativeLayout.LayoutParams) progressLeftPlayer.getLayoutParams()).height = BoardGraphicManager.playerPhotoSize;
                            progressLeftPlayer.requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // endregion

            // region nome giocatore di sinistra
            nameLeftPlayer = (CustomTextView) view.findViewById(R.id.nameLeftPlayerCustomTextView);
            // endregion

            // region Timer giocatore di sopra
            progressTopPlayer = (SquareProgressBar) view.findViewById(R.id.photoBottomPlayerSProgressbar);
            progressTopPlayer.setImage(2131230856);
            progressTopPlayer.setRoundedCorners(true);
            progressTopPlayer.setColor("#18ec71");
            progressTopPlayer.setWidth(4);
            progressTopPlayer.setProgress(0);
            progressTopPlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (actionSender == null)
                            actionSender = new ActionSender(mActivity);

                        actionSender.send((byte) 2, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            final ViewTreeObserver observerProgressTopPlayer = progressTopPlayer.getViewTreeObserver();
            if (observerProgressTopPlayer.isAlive()) {
                observerProgressTopPlayer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            progressTopPlayer.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            ((RelativeLayout.LayoutParams) progressTopPlayer.getLayoutParams()).width = BoardGraphicManager.playerPhotoSize;
                            ((RelativeLayout.LayoutParams) progressTopPlayer.getLayoutParams()).height = BoardGraphicManager.playerPhotoSize;
                            progressTopPlayer.requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // endregion

            // region Nome giocatore di sopra
            nameTopPlayer = (CustomTextView) view.findViewById(R.id.nameBottomPlayerCustomTextView);
            // endregion

            // region Timer giocatore di destra
            progressRightPlayer = (SquareProgressBar) view.findViewById(R.id.photoRightPlayerSProgressbar);
            progressRightPlayer.setImage(2131230856);
            progressRightPlayer.setRoundedCorners(true);
            progressRightPlayer.setColor("#18ec71");
            progressRightPlayer.setWidth(4);
            progressRightPlayer.setProgress(0);
            progressRightPlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (actionSender == null)
                            actionSender = new ActionSender(mActivity);

                        actionSender.send((byte) 3, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            final ViewTreeObserver observerProgressRightPlayer = progressRightPlayer.getViewTreeObserver();
            if (observerProgressRightPlayer.isAlive()) {
                observerProgressRightPlayer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            progressRightPlayer.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            ((RelativeLayout.LayoutParams) progressRightPlayer.getLayoutParams()).width = BoardGraphicManager.playerPhotoSize;
                            ((RelativeLayout.LayoutParams) progressRightPlayer.getLayoutParams()).height = BoardGraphicManager.playerPhotoSize;
                            progressRightPlayer.requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // endregion

            // region Nome giocatore di destra
            nameRightPlayer = (CustomTextView) view.findViewById(R.id.nameRightPlayerCustomTextView);
            // endregion

            // region Modalita di gioco
            gameModeTextView = (CustomTextView) view.findViewById(R.id.modalitaDiGiocoCustomTextView);

            showMultiplayerStartText();
            // endregion

            // region Attendere spot
            attendereSpot = (CustomTextView) view.findViewById(R.id.attendereSpotCustomTextView);

            // Same pattern as the star: this pre-layout width, usually 0, gates the listener, so
            // centering happens only after a real width is known.
            final int widthPreAttendereSpot = attendereSpot.getWidth();

            final ViewTreeObserver observerAttendereSpotCustomTextView = attendereSpot.getViewTreeObserver();
            if (observerAttendereSpotCustomTextView.isAlive()) {
                observerAttendereSpotCustomTextView.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            Logger.log("BoardGameFragment onCreate widthPreAttendereSpot: " + widthPreAttendereSpot);
                            Logger.log("BoardGameFragment onCreate attendereSpotCustomTextView.getWidth(): " + attendereSpot.getWidth());

                            // A layout pass that leaves the width unchanged does nothing and keeps
                            // the listener attached.
                            if (attendereSpot.getWidth() != widthPreAttendereSpot) {
                                // Centers the view horizontally on the board. The top edge goes at
                                // slot 0's Y, the same spot scopaImageView uses. Example:
                                // boardWidth 1080, view width 300 gives leftMargin (1080 - 300) /
                                // 2 = 390. The cast holds only because the view's parent is a
                                // RelativeLayout.
                                attendereSpot.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                ((RelativeLayout.LayoutParams) attendereSpot.getLayoutParams()).leftMargin = (BoardGraphicManager.boardWidth - attendereSpot.getWidth()) / 2;
                                ((RelativeLayout.LayoutParams) attendereSpot.getLayoutParams()).topMargin = boardView.getSlotY((byte) 0);
                                attendereSpot.requestLayout();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // endregion

            // region Timer per selezionare la carta in automatico
            timerGiocoCartaAutomatica = (LinearLayout) view.findViewById(R.id.timerGiocoCartaAutomaticaLinearLayout);
            // These two views are shown, hidden and updated by countDownTimer below. They are
            // sized and placed by their own layout listener further down.
            timerGiocoCartaAutomaticaTextView = (CustomTextView) view.findViewById(R.id.timerGiocoCartaAutomaticaTextView);
            // endregion

            // region Giocatore a cui tocca
            toccaAlGiocatoreBottom = view.findViewById(R.id.toccaAlGiocatoreBottom);
            // endregion

            // region giocatore mazziere
            giocatoreMazziereTopView = view.findViewById(R.id.giocatoreMazziereTopView);
            giocatoreMazziereLeftView = view.findViewById(R.id.giocatoreMazziereLeftView);
            giocatoreMazziereRightView = view.findViewById(R.id.giocatoreMazziereRightView);
            // endregion

            // region Scopa
            final ViewTreeObserver observerScopaImageView = scopaImageView.getViewTreeObserver();
            // Unlike the star and attendereSpot listeners, this one has no width check, so it runs
            // on the very first layout pass. It reads scopaImageView.getWidth() at that moment.
            if (observerScopaImageView.isAlive()) {
                observerScopaImageView.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // Centers the image horizontally and puts its top at slot 0's Y, the
                            // same place as attendereSpot. So the two overlap when both are
                            // visible.
                            scopaImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            ((RelativeLayout.LayoutParams) scopaImageView.getLayoutParams()).leftMargin = (BoardGraphicManager.boardWidth - scopaImageView.getWidth()) / 2;
                            ((RelativeLayout.LayoutParams) scopaImageView.getLayoutParams()).topMargin = boardView.getSlotY((byte) 0);
                            scopaImageView.requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // endregion

            // region Livello mazzo di carte
            livelloLeftPlayerBoardGameFrameLayout = (FrameLayout) view.findViewById(R.id.livelloLeftPlayerBoardGameFrameLayout);
            livelloLeftPlayerBoardGameTextView = (TextView) view.findViewById(R.id.livelloLeftPlayerBoardGameTextView);
            livelloRightPlayerBoardGameFrameLayout = (FrameLayout) view.findViewById(R.id.livelloRightPlayerBoardGameFrameLayout);
            livelloRightPlayerBoardGameTextView = (TextView) view.findViewById(R.id.livelloRightPlayerBoardGameTextView);
            livelloTopPlayerBoardGameFrameLayout = (FrameLayout) view.findViewById(R.id.livelloTopPlayerBoardGameFrameLayout);
            livelloTopPlayerBoardGameTextView = (TextView) view.findViewById(R.id.livelloTopPlayerBoardGameTextView);
            livelloBottomPlayerBoardGameFrameLayout = (FrameLayout) view.findViewById(R.id.livelloBottomPlayerBoardGameFrameLayout);
            livelloBottomPlayerBoardGameTextView = (TextView) view.findViewById(R.id.livelloBottomPlayerBoardGameTextView);
            // endregion

            mActivity = (MainActivity) getActivity();

            // Must run before any boardView.getSlotX/getSlotY call. The covered-card loop below
            // calls them right away, and the layout listeners call them later.
            boardView.init();

            // Defaults to 10 cards per player when the argument is absent. The int is cast to
            // byte, so a value above 127 would wrap to a negative number.
            byte carteDaDistribuire = (byte) getArguments().getInt("CARTE_PER_GIOCATORE", 10);

            // Distribution animation is off unless the caller explicitly enables it.
            boolean animationDistributionCardEnabled = getArguments().getBoolean("ABILITA_ANIMAZIONI_DISTRIBUZIONE_CARTE", false);

            // Bundle.getString returns null for a missing key. The value is passed unchanged to
            // every BitmapManager.getBitmapCard call in the loop below.
            tipoMazzoDiCarte = getArguments().getString("TIPO_MAZZO_DI_CARTE");
            Logger.log("BoardGameFragment onCreate animationDistributionCardEnabled: " + animationDistributionCardEnabled);
            // Every card view created in the loop is added to this RelativeLayout. That parent is
            // why their layout params can be cast to RelativeLayout.LayoutParams.
            boardLayout = (RelativeLayout) view.findViewById(R.id.boardGameRelativeLayout);

            // region rivediCustomButtonUltimaAzioneCompiutaDialog
            final CustomButton rivediCustomButtonUltimaAzioneCompiutaDialog = (CustomButton) view.findViewById(R.id.rivediCustomButtonUltimaAzioneCompiutaDialog);
            rivediCustomButtonUltimaAzioneCompiutaDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is built only on the first tap and then reused.
                    // ultimaAzioneCompiuta is handed to the constructor only at that first
                    // creation.
                    if (waitDialog == null) {
                        waitDialog = new WaitDialog(mActivity, ultimaAzioneCompiuta);
                    }
                    waitDialog.show();
                }
            });

            final ViewTreeObserver observerRivediCustomButtonUltimaAzioneCompiutaDialog = rivediCustomButtonUltimaAzioneCompiutaDialog.getViewTreeObserver();
            if (observerRivediCustomButtonUltimaAzioneCompiutaDialog.isAlive()) {
                observerRivediCustomButtonUltimaAzioneCompiutaDialog.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // Places the button at the right edge, inset by margin. Its bottom
                            // sits above two card heights, 3 px, the player photo and two
                            // spacings. Example: boardHeight 1920, card height 200, spacing 10,
                            // photo 150, button height 100 gives topMargin 1920 - 400 - 3 - 10 -
                            // 150 - 100 - 10 = 1247.
                            rivediCustomButtonUltimaAzioneCompiutaDialog.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            ((RelativeLayout.LayoutParams) rivediCustomButtonUltimaAzioneCompiutaDialog.getLayoutParams()).leftMargin = BoardGraphicManager.boardWidth - rivediCustomButtonUltimaAzioneCompiutaDialog.getWidth() - BoardGraphicManager.margin;
                            ((RelativeLayout.LayoutParams) rivediCustomButtonUltimaAzioneCompiutaDialog.getLayoutParams()).topMargin = BoardGraphicManager.boardHeight - BoardGraphicManager.heightScaledCardInPixel * 2 - 3 - BoardGraphicManager.spacing - BoardGraphicManager.playerPhotoSize - rivediCustomButtonUltimaAzioneCompiutaDialog.getHeight() - BoardGraphicManager.spacing;
                            rivediCustomButtonUltimaAzioneCompiutaDialog.requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // endregion

            // region datiPartitaInCorsoCustomButtonDialog
            final CustomButton datiPartitaInCorsoCustomButtonDialog = (CustomButton) view.findViewById(R.id.datiPartitaInCorsoCustomButtonDialog);
            datiPartitaInCorsoCustomButtonDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener attached, the tap is ignored.
                    if (listener != null) {
                        listener.onAction(47);
                    }
                }
            });

            final ViewTreeObserver observerDatiPartitaInCorsoCustomButtonDialog = datiPartitaInCorsoCustomButtonDialog.getViewTreeObserver();
            if (observerDatiPartitaInCorsoCustomButtonDialog.isAlive()) {
                observerDatiPartitaInCorsoCustomButtonDialog.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // Same vertical formula as the button above, so both sit on one row.
                            // This one is left-aligned at margin instead of right-aligned.
                            datiPartitaInCorsoCustomButtonDialog.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            ((RelativeLayout.LayoutParams) datiPartitaInCorsoCustomButtonDialog.getLayoutParams()).leftMargin = BoardGraphicManager.margin;
                            ((RelativeLayout.LayoutParams) datiPartitaInCorsoCustomButtonDialog.getLayoutParams()).topMargin = BoardGraphicManager.boardHeight - BoardGraphicManager.heightScaledCardInPixel * 2 - 3 - BoardGraphicManager.spacing - BoardGraphicManager.playerPhotoSize - datiPartitaInCorsoCustomButtonDialog.getHeight() - BoardGraphicManager.spacing;
                            datiPartitaInCorsoCustomButtonDialog.requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // endregion

            for (byte cont = 0; cont < 10; cont++) {
                // region BoardGameFragment.bottomPlayerCardViews
                bottomPlayerCardViews[cont] = new ImageView(getActivity().getApplicationContext());
                // Ten iterations fill index 0..9 of every card array, and 0..3 of
                // bottomPlayerCoveredCardViews. Each array must already hold at least that many
                // slots. Otherwise the out-of-bounds exception ends setup through the outer catch.
                bottomPlayerCardViews[cont].setImageBitmap(BitmapManager.bitmapCartaCopertaVerticaleAlta);
                // addView without explicit params gives the view default RelativeLayout params.
                // The listener below then overwrites them with the bitmap size.
                boardLayout.addView(bottomPlayerCardViews[cont]);
                // All card views start invisible and are only shown later.
                bottomPlayerCardViews[cont].setVisibility(View.INVISIBLE);

                Logger.log("BoardGameFragment changeDensity BitmapManager.bitmapCartaCopertaVerticaleAlta.getWidth() prima: " + BitmapManager.bitmapCartaCopertaVerticaleAlta.getWidth());
                Logger.log("BoardGameFragment changeDensity BitmapManager.bitmapCartaCopertaVerticaleAlta.getHeight() prima: " + BitmapManager.bitmapCartaCopertaVerticaleAlta.getHeight());

                final ViewTreeObserver observerCarteCoperteTopPlayerImageView = bottomPlayerCardViews[cont].getViewTreeObserver();
                if (observerCarteCoperteTopPlayerImageView.isAlive()) {
                    // The loop variable changes on each iteration, so a final copy is taken for
                    // the anonymous listener to capture. Every listener then resizes its own view.
                    final byte index = cont;
                    observerCarteCoperteTopPlayerImageView.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                bottomPlayerCardViews[index].getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                Logger.log("BoardGameFragment changeDensity carteCoperteTopPlayerImageView getWidth: " + bottomPlayerCardViews[index].getWidth());
                                Logger.log("BoardGameFragment changeDensity carteCoperteTopPlayerImageView getHeight: " + bottomPlayerCardViews[index].getHeight());
                                Logger.log("BoardGameFragment changeDensity carteCoperteTopPlayerImageView width: " + ((RelativeLayout.LayoutParams) bottomPlayerCardViews[index].getLayoutParams()).width);
                                Logger.log("BoardGameFragment changeDensity carteCoperteTopPlayerImageView height: " + ((RelativeLayout.LayoutParams) bottomPlayerCardViews[index].getLayoutParams()).height);

                                Logger.log("BoardGameFragment changeDensity BitmapManager.bitmapCartaCopertaVerticaleAlta.getWidth(): " + BitmapManager.bitmapCartaCopertaVerticaleAlta.getWidth());
                                Logger.log("BoardGameFragment changeDensity BitmapManager.bitmapCartaCopertaVerticaleAlta.getHeight(): " + BitmapManager.bitmapCartaCopertaVerticaleAlta.getHeight());

                                ((RelativeLayout.LayoutParams) bottomPlayerCardViews[index].getLayoutParams()).width = BitmapManager.bitmapCartaCopertaVerticaleAlta.getWidth();
                                ((RelativeLayout.LayoutParams) bottomPlayerCardViews[index].getLayoutParams()).height = BitmapManager.bitmapCartaCopertaVerticaleAlta.getHeight();
                                // Sets the view to the exact pixel size of the shared covered-card
                                // bitmap. The board then lays it out at bitmap size, not at a
                                // measured wrap size.
                                bottomPlayerCardViews[index].requestLayout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // endregion

                // region BoardGameFragment.cartaCopertaCentroVerticaleImageView
                cartaCopertaCentroVerticaleImageView[cont] = new ImageView(getActivity().getApplicationContext());
                cartaCopertaCentroVerticaleImageView[cont].setImageBitmap(BitmapManager.bitmapCartaCopertaVerticale);
                boardLayout.addView(cartaCopertaCentroVerticaleImageView[cont]);
                cartaCopertaCentroVerticaleImageView[cont].setVisibility(View.INVISIBLE);

                final ViewTreeObserver observerCartaCopertaCentroVerticaleImageView = cartaCopertaCentroVerticaleImageView[cont].getViewTreeObserver();
                if (observerCartaCopertaCentroVerticaleImageView.isAlive()) {
                    final byte index = cont;
                    observerCartaCopertaCentroVerticaleImageView.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                cartaCopertaCentroVerticaleImageView[index].getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                ((RelativeLayout.LayoutParams) cartaCopertaCentroVerticaleImageView[index].getLayoutParams()).width = BitmapManager.bitmapCartaCopertaVerticale.getWidth();
                                ((RelativeLayout.LayoutParams) cartaCopertaCentroVerticaleImageView[index].getLayoutParams()).height = BitmapManager.bitmapCartaCopertaVerticale.getHeight();
                                cartaCopertaCentroVerticaleImageView[index].requestLayout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // endregion

                // region BoardGameFragment.rightPlayerCardViews
                rightPlayerCardViews[cont] = new ImageView(getActivity().getApplicationContext());
                rightPlayerCardViews[cont].setImageBitmap(BitmapManager.bitmapCartaCopertaOrizzontaleDestra);
                boardLayout.addView(rightPlayerCardViews[cont]);
                rightPlayerCardViews[cont].setVisibility(View.INVISIBLE);

                final ViewTreeObserver observerCarteCoperteRightPlayerImageView = rightPlayerCardViews[cont].getViewTreeObserver();
                if (observerCarteCoperteRightPlayerImageView.isAlive()) {
                    final byte index = cont;
                    observerCarteCoperteRightPlayerImageView.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                rightPlayerCardViews[index].getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                ((RelativeLayout.LayoutParams) rightPlayerCardViews[index].getLayoutParams()).width = BitmapManager.bitmapCartaCopertaOrizzontaleDestra.getWidth();
                                ((RelativeLayout.LayoutParams) rightPlayerCardViews[index].getLayoutParams()).height = BitmapManager.bitmapCartaCopertaOrizzontaleDestra.getHeight();
                                rightPlayerCardViews[index].requestLayout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // endregion

                // region BoardGameFragment.cartaCopertaCentroOrizzontaleImageView
                cartaCopertaCentroOrizzontaleImageView[cont] = new ImageView(getActivity().getApplicationContext());
                cartaCopertaCentroOrizzontaleImageView[cont].setImageBitmap(BitmapManager.bitmapCartaCopertaOrizzontale);
                boardLayout.addView(cartaCopertaCentroOrizzontaleImageView[cont]);
                cartaCopertaCentroOrizzontaleImageView[cont].setVisibility(View.INVISIBLE);

                final ViewTreeObserver observerCartaCopertaCentroOrizzontaleImageView = cartaCopertaCentroOrizzontaleImageView[cont].getViewTreeObserver();
                if (observerCartaCopertaCentroOrizzontaleImageView.isAlive()) {
                    final byte index = cont;
                    observerCartaCopertaCentroOrizzontaleImageView.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                cartaCopertaCentroOrizzontaleImageView[index].getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                ((RelativeLayout.LayoutParams) cartaCopertaCentroOrizzontaleImageView[index].getLayoutParams()).width = BitmapManager.bitmapCartaCopertaOrizzontale.getWidth();
                                ((RelativeLayout.LayoutParams) cartaCopertaCentroOrizzontaleImageView[index].getLayoutParams()).height = BitmapManager.bitmapCartaCopertaOrizzontale.getHeight();
                                cartaCopertaCentroOrizzontaleImageView[index].requestLayout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // endregion

                // region BoardGameFragment.bottomPlayerCoveredCardViews
                if (cont < 4) {
                    // Only the first four iterations create these views. The remaining six indices
                    // are not touched here.
                    bottomPlayerCoveredCardViews[cont] = new ImageView(getActivity().getApplicationContext());
                    bottomPlayerCoveredCardViews[cont].setImageBitmap(BitmapManager.bitmapCartaCopertaVerticale);
                    boardLayout.addView(bottomPlayerCoveredCardViews[cont]);
                    bottomPlayerCoveredCardViews[cont].setVisibility(View.INVISIBLE);

                    // A zero-duration AnimatorSet sets absolute X and Y in one step. The view
                    // therefore starts at board slot cont with no visible motion. It depends on
                    // boardView.init having run.
                    ObjectAnimator translationX = ObjectAnimator.ofFloat(bottomPlayerCoveredCardViews[cont],
                            "X", boardView.getSlotX(cont));
                    ObjectAnimator translationY = ObjectAnimator.ofFloat(bottomPlayerCoveredCardViews[cont],
                            "Y", boardView.getSlotY(cont));
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(0L);
                    animatorSet.playTogether(translationX, translationY);
                    animatorSet.start();

                    final ViewTreeObserver observerBottomPlayerCoveredCardViews = bottomPlayerCoveredCardViews[cont].getViewTreeObserver();
                    if (observerBottomPlayerCoveredCardViews.isAlive()) {
                        final byte index = cont;
                        observerBottomPlayerCoveredCardViews.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                try {
                                    bottomPlayerCoveredCardViews[index].getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                    ((RelativeLayout.LayoutParams) bottomPlayerCoveredCardViews[index].getLayoutParams()).width = BitmapManager.bitmapCartaCopertaVerticale.getWidth();
                                    ((RelativeLayout.LayoutParams) bottomPlayerCoveredCardViews[index].getLayoutParams()).height = BitmapManager.bitmapCartaCopertaVerticale.getHeight();
                                    bottomPlayerCoveredCardViews[index].requestLayout();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
                // endregion

                // region BoardGameFragment.denari
                Bitmap bitmapDenari = BitmapManager.getBitmapCard((byte) 100, (byte) (cont + 1), tipoMazzoDiCarte);
                // Builds one CardView per value 1..10 (cont + 1) for code 100. The same bitmap is
                // later used to size the view.
                denariTavoloCardViews[cont] = new CardView(getActivity().getApplicationContext(),
                        (byte) 100, (byte) (cont + 1), bitmapDenari);
                boardLayout.addView(denariTavoloCardViews[cont]);
                denariTavoloCardViews[cont].setVisibility(View.INVISIBLE);

                Logger.log("BoardGameFragment changeDensity bitmapDenariFinal.getWidth() prima: " + bitmapDenari.getWidth());
                Logger.log("BoardGameFragment changeDensity bitmapDenariFinal.getHeight() prima: " + bitmapDenari.getHeight());

                final ViewTreeObserver observerDenariImageView = denariTavoloCardViews[cont].getViewTreeObserver();
                if (observerDenariImageView.isAlive()) {
                    final byte indexFinal = cont;
                    // The bitmap is captured so the listener sizes the view from the same bitmap
                    // it displays.
                    final Bitmap bitmapDenariFinal = bitmapDenari;
                    observerDenariImageView.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                denariTavoloCardViews[indexFinal].getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                Logger.log("BoardGameFragment changeDensity denariImageView[indexFinal] getWidth: " + denariTavoloCardViews[indexFinal].getWidth());
                                Logger.log("BoardGameFragment changeDensity denariImageView[indexFinal] getHeight: " + denariTavoloCardViews[indexFinal].getHeight());
                                Logger.log("BoardGameFragment changeDensity denariImageView[indexFinal] width: " + ((RelativeLayout.LayoutParams) denariTavoloCardViews[indexFinal].getLayoutParams()).width);
                                Logger.log("BoardGameFragment changeDensity denariImageView[indexFinal] height: " + ((RelativeLayout.LayoutParams) denariTavoloCardViews[indexFinal].getLayoutParams()).height);

                                Logger.log("BoardGameFragment changeDensity bitmapDenariFinal.getWidth(): " + bitmapDenariFinal.getWidth());
                                Logger.log("BoardGameFragment changeDensity bitmapDenariFinal.getHeight(): " + bitmapDenariFinal.getHeight());

                                ((RelativeLayout.LayoutParams) denariTavoloCardViews[indexFinal].getLayoutParams()).width = bitmapDenariFinal.getWidth();
                                ((RelativeLayout.LayoutParams) denariTavoloCardViews[indexFinal].getLayoutParams()).height = bitmapDenariFinal.getHeight();
                                denariTavoloCardViews[indexFinal].requestLayout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // endregion

                // region BoardGameFragment.carteCentroOrizzontale
                Bitmap bitmapBastoni = BitmapManager.getBitmapCard((byte) 99, (byte) (cont + 1), tipoMazzoDiCarte);

                // Same pattern as the block above, for code 99, values 1..10.
                carteCentroOrizzontale[cont] = new CardView(getActivity().getApplicationContext(),
                        (byte) 99, (byte) (cont + 1), bitmapBastoni);
                boardLayout.addView(carteCentroOrizzontale[cont]);
                carteCentroOrizzontale[cont].setVisibility(View.INVISIBLE);

                final ViewTreeObserver observerCarteBastoneImageView = carteCentroOrizzontale[cont].getViewTreeObserver();
                if (observerCarteBastoneImageView.isAlive()) {
                    final Bitmap bitmapBastoniFinal = bitmapBastoni;
                    final byte indexFinal = cont;
                    observerCarteBastoneImageView.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                carteCentroOrizzontale[indexFinal].getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                ((RelativeLayout.LayoutParams) carteCentroOrizzontale[indexFinal].getLayoutParams()).width = bitmapBastoniFinal.getWidth();
                                ((RelativeLayout.LayoutParams) carteCentroOrizzontale[indexFinal].getLayoutParams()).height = bitmapBastoniFinal.getHeight();
                                carteCentroOrizzontale[indexFinal].requestLayout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // endregion

                // region BoardGameFragment.carteCentroVerticaleAlta
                Bitmap bitmapCoppe = BitmapManager.getBitmapCard((byte) 98, (byte) (cont + 1), tipoMazzoDiCarte);
                // Same pattern, for code 98, values 1..10.
                carteCentroVerticaleAlta[cont] = new CardView(getActivity().getApplicationContext(),
                        (byte) 98, (byte) (cont + 1), bitmapCoppe);
                boardLayout.addView(carteCentroVerticaleAlta[cont]);
                carteCentroVerticaleAlta[cont].setVisibility(View.INVISIBLE);

                final ViewTreeObserver observerCarteCoppeImageView = carteCentroVerticaleAlta[cont].getViewTreeObserver();
                if (observerCarteCoppeImageView.isAlive()) {
                    final Bitmap bitmapCoppeFinal = bitmapCoppe;
                    final byte indexFinal = cont;
                    observerCarteCoppeImageView.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                carteCentroVerticaleAlta[indexFinal].getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                ((RelativeLayout.LayoutParams) carteCentroVerticaleAlta[indexFinal].getLayoutParams()).width = bitmapCoppeFinal.getWidth();
                                ((RelativeLayout.LayoutParams) carteCentroVerticaleAlta[indexFinal].getLayoutParams()).height = bitmapCoppeFinal.getHeight();
                                carteCentroVerticaleAlta[indexFinal].requestLayout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // endregion

                // region BoardGameFragment.carteBastoneCardViews
                Bitmap bitmapCarteBastone = BitmapManager.getBitmapCard((byte) 115, (byte) (cont + 1), tipoMazzoDiCarte);

                // Same pattern, for code 115, values 1..10.
                carteBastoneCardViews[cont] = new CardView(getActivity().getApplicationContext(),
                        (byte) 115, (byte) (cont + 1), bitmapCarteBastone);
                boardLayout.addView(carteBastoneCardViews[cont]);
                carteBastoneCardViews[cont].setVisibility(View.INVISIBLE);

                final ViewTreeObserver observerCarteBastoneImageView1 = carteBastoneCardViews[cont].getViewTreeObserver();
                if (observerCarteBastoneImageView1.isAlive()) {
                    final Bitmap bitmapCarteBastoneFinal = bitmapCarteBastone;
                    final byte indexFinal = cont;
                    observerCarteBastoneImageView1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                carteBastoneCardViews[indexFinal].getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                ((RelativeLayout.LayoutParams) carteBastoneCardViews[indexFinal].getLayoutParams()).width = bitmapCarteBastoneFinal.getWidth();
                                ((RelativeLayout.LayoutParams) carteBastoneCardViews[indexFinal].getLayoutParams()).height = bitmapCarteBastoneFinal.getHeight();
                                carteBastoneCardViews[indexFinal].requestLayout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // endregion
            }

            // region Posiziono le carte del giocatore di sopra
            int widthCarteSopra = BoardGraphicManager.cardStepInPixel * 10;
            // Ten card steps make the width of a hand along a side. The left offset is a quarter
            // of the board when AndroidVersion.get() is above 7.0, otherwise a third. Example with
            // boardWidth 1080 and cardStepInPixel 30, version above 7.0: widthCarteSopra 300,
            // margineCentrale 270. Then margineCarteDenaro is 270 + (360 - 300) / 2 = 300, and
            // margineCartaOrizzontale is 360 + 30 = 390.
            int margineCentraleCarteVerticaliASinistra = (BoardGraphicManager.boardWidth / (AndroidVersion.get() > 7.0 ? 4 : 3));
            int boardWidth = BoardGraphicManager.boardWidth;
            int margineCarteDenaroAdestraCarteVerticali = margineCentraleCarteVerticaliASinistra + (boardWidth / 3 - widthCarteSopra) / 2;
            int margineCartaOrizzontaleATorSinistra = (boardWidth / 3) + (boardWidth / 3 - widthCarteSopra) / 2;

            // le carte non devono occupare più di un terzo della larghezza
            if (widthCarteSopra > boardWidth / 3) {
                // Clamped case, for example cardStepInPixel 40 on the same board: 400 exceeds 360,
                // so the width becomes 360. The centering term drops out: margineCarteDenaro goes
                // back to the bare quarter or third (270 or 360), and margineCartaOrizzontale
                // becomes 360.
                widthCarteSopra = boardWidth / 3;
                margineCarteDenaroAdestraCarteVerticali = (boardWidth / (AndroidVersion.get() > 7.0 ? 4 : 3));
                margineCartaOrizzontaleATorSinistra = BoardGraphicManager.boardWidth / 3;
            }

            // The dealer frame for the top side is set next. It starts 15 dp left of the top cards
            // and 25 dp above the board edge, so its top margin is negative. It is 30 dp wider
            // than the cards (15 dp per side) and cardHeight / 3 + 40 dp tall.
            Logger.log("------------------------> BoardGameFragment giocatoreMazziereTopView spacePrimaCartaVerticaleTop: " + margineCartaOrizzontaleATorSinistra);
            Logger.log("------------------------> BoardGameFragment giocatoreMazziereTopView spazioPerLeCarte: " + widthCarteSopra);
            Logger.log("------------------------> BoardGameFragment giocatoreMazziereTopView spacePrimaCartaVerticale: " + margineCarteDenaroAdestraCarteVerticali);

            ((RelativeLayout.LayoutParams) giocatoreMazziereTopView.getLayoutParams()).leftMargin = margineCartaOrizzontaleATorSinistra - Math.round(DensityUtils.dpToPx(15.0F, CustomApplication.getAppContext()));
            ((RelativeLayout.LayoutParams) giocatoreMazziereTopView.getLayoutParams()).topMargin = -Math.round(DensityUtils.dpToPx(25.0F, CustomApplication.getAppContext()));

            ((RelativeLayout.LayoutParams) giocatoreMazziereTopView.getLayoutParams()).height = BoardGraphicManager.heightScaledCardInPixel / 3 + Math.round(DensityUtils.dpToPx(40.0F, CustomApplication.getAppContext()));

            ((RelativeLayout.LayoutParams) giocatoreMazziereTopView.getLayoutParams()).width = Math.round(DensityUtils.dpToPx(30.0F, CustomApplication.getAppContext())) + widthCarteSopra;
            giocatoreMazziereTopView.requestLayout();

            // Same pre-layout width gate as the star: the level badge is placed only once its real
            // width is known.
            final int widthPreLivelloTopPlayerBoardGameFrameLayout = livelloTopPlayerBoardGameFrameLayout.getWidth();

            final ViewTreeObserver observerLivelloTopPlayerBoardGameFrameLayout = livelloTopPlayerBoardGameFrameLayout.getViewTreeObserver();
            if (observerLivelloTopPlayerBoardGameFrameLayout.isAlive()) {
                // margineCartaOrizzontaleATorSinistra and widthCarteSopra can be reassigned by the
                // clamp above, so they are not effectively final. The anonymous listener can
                // capture only these final copies.
                final int margineCartaOrizzontaleATorSinistraCopy = margineCartaOrizzontaleATorSinistra;
                final int widthCarteSopraCopy = widthCarteSopra;
                observerLivelloTopPlayerBoardGameFrameLayout.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            if (livelloTopPlayerBoardGameFrameLayout.getWidth() != widthPreLivelloTopPlayerBoardGameFrameLayout) {
                                // Right-aligns the badge so its right edge lies at
                                // margineCartaOrizzontale + widthCarteSopra + playerPhotoSize. Its
                                // top is topPlayerOffset + 3.
                                livelloTopPlayerBoardGameFrameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                ((RelativeLayout.LayoutParams) livelloTopPlayerBoardGameFrameLayout.getLayoutParams()).leftMargin = margineCartaOrizzontaleATorSinistraCopy + widthCarteSopraCopy + BoardGraphicManager.playerPhotoSize - livelloTopPlayerBoardGameFrameLayout.getWidth();
                                ((RelativeLayout.LayoutParams) livelloTopPlayerBoardGameFrameLayout.getLayoutParams()).topMargin = BoardGraphicManager.topPlayerOffset + 3;
                                livelloTopPlayerBoardGameFrameLayout.requestLayout();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // endregion

            // region Giocatore mazziere di destra
            Logger.log("------------------------> BoardGameFragment giocatoreMazziereTopView heightScaledCardInPixel: " + BoardGraphicManager.heightScaledCardInPixel);
            Logger.log("------------------------> BoardGameFragment giocatoreMazziereTopView widthScaledCardInPixel: " + BoardGraphicManager.widthScaledCardInPixel);
            Logger.log("------------------------> BoardGameFragment giocatoreMazziereTopView leftMargin: " + ((RelativeLayout.LayoutParams) giocatoreMazziereTopView.getLayoutParams()).leftMargin);
            Logger.log("------------------------> BoardGameFragment giocatoreMazziereTopView topMargin: " + ((RelativeLayout.LayoutParams) giocatoreMazziereTopView.getLayoutParams()).topMargin);
            Logger.log("------------------------> BoardGameFragment giocatoreMazziereTopView height: " + ((RelativeLayout.LayoutParams) giocatoreMazziereTopView.getLayoutParams()).height);
            Logger.log("------------------------> BoardGameFragment giocatoreMazziereTopView width: " + ((RelativeLayout.LayoutParams) giocatoreMazziereTopView.getLayoutParams()).width);

            ((RelativeLayout.LayoutParams) giocatoreMazziereRightView.getLayoutParams()).leftMargin = BoardGraphicManager.boardWidth - BoardGraphicManager.heightScaledCardInPixel / 3 - Math.round(DensityUtils.dpToPx(15.0F, CustomApplication.getAppContext()));
            ((RelativeLayout.LayoutParams) giocatoreMazziereRightView.getLayoutParams()).topMargin = margineCarteDenaroAdestraCarteVerticali - Math.round(DensityUtils.dpToPx(15.0F, CustomApplication.getAppContext()));

            ((RelativeLayout.LayoutParams) giocatoreMazziereRightView.getLayoutParams()).width = BoardGraphicManager.heightScaledCardInPixel / 3 + Math.round(DensityUtils.dpToPx(40.0F, CustomApplication.getAppContext()));
            ((RelativeLayout.LayoutParams) giocatoreMazziereRightView.getLayoutParams()).height = Math.round(DensityUtils.dpToPx(30.0F, CustomApplication.getAppContext())) + widthCarteSopra;
            // The right-side dealer frame is the top frame turned on its side. Width and height
            // are swapped: cardHeight / 3 + 40 dp across, widthCarteSopra + 30 dp down. Its left
            // edge is cardHeight / 3 + 15 dp in from the board's right edge, and its top is 15 dp
            // above margineCarteDenaroAdestraCarteVerticali.
            giocatoreMazziereRightView.requestLayout();

            final int widthPreLivelloRightPlayerBoardGameFrameLayout = livelloRightPlayerBoardGameFrameLayout.getWidth();

            // Final copy for the listeners below, since the original may be reassigned by the
            // clamp. Both the right and the left level badge use it.
            final int margineCarteDenaroAdestraCarteVerticaliCopy = margineCarteDenaroAdestraCarteVerticali;

            final ViewTreeObserver observerLivelloRightPlayerBoardGameFrameLayout = livelloRightPlayerBoardGameFrameLayout.getViewTreeObserver();
            if (observerLivelloRightPlayerBoardGameFrameLayout.isAlive()) {
                observerLivelloRightPlayerBoardGameFrameLayout.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // Right-aligns the badge just inside the right player's photo:
                            // boardWidth - photo - margin - badge width. Its top is one photo size
                            // above the side cards' top margin.
                            if (livelloRightPlayerBoardGameFrameLayout.getWidth() != widthPreLivelloRightPlayerBoardGameFrameLayout) {
                                livelloRightPlayerBoardGameFrameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                ((RelativeLayout.LayoutParams) livelloRightPlayerBoardGameFrameLayout.getLayoutParams()).leftMargin = BoardGraphicManager.boardWidth - BoardGraphicManager.playerPhotoSize - BoardGraphicManager.margin - livelloRightPlayerBoardGameFrameLayout.getWidth();
                                ((RelativeLayout.LayoutParams) livelloRightPlayerBoardGameFrameLayout.getLayoutParams()).topMargin = margineCarteDenaroAdestraCarteVerticaliCopy - BoardGraphicManager.playerPhotoSize;
                                livelloRightPlayerBoardGameFrameLayout.requestLayout();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // endregion

            // region Modifico quadrato contenente l'immagine a sinistra
            ((RelativeLayout.LayoutParams) giocatoreMazziereLeftView.getLayoutParams()).leftMargin = -Math.round(DensityUtils.dpToPx(25.0F, CustomApplication.getAppContext()));
            ((RelativeLayout.LayoutParams) giocatoreMazziereLeftView.getLayoutParams()).topMargin = margineCarteDenaroAdestraCarteVerticali - Math.round(DensityUtils.dpToPx(15.0F, CustomApplication.getAppContext()));

            ((RelativeLayout.LayoutParams) giocatoreMazziereLeftView.getLayoutParams()).width = BoardGraphicManager.heightScaledCardInPixel / 3 + Math.round(DensityUtils.dpToPx(40.0F, CustomApplication.getAppContext()));
            ((RelativeLayout.LayoutParams) giocatoreMazziereLeftView.getLayoutParams()).height = widthCarteSopra + Math.round(DensityUtils.dpToPx(30.0F, CustomApplication.getAppContext()));
            // Mirror of the right frame. It is the same size, but its left margin is -25 dp, so it
            // extends past the board's left edge.
            giocatoreMazziereLeftView.requestLayout();

            final int widthPreLivelloLeftPlayerBoardGameFrameLayout = livelloLeftPlayerBoardGameFrameLayout.getWidth();

            final ViewTreeObserver observerLivelloLeftPlayerBoardGameFrameLayout = livelloLeftPlayerBoardGameFrameLayout.getViewTreeObserver();
            if (observerLivelloLeftPlayerBoardGameFrameLayout.isAlive()) {
                observerLivelloLeftPlayerBoardGameFrameLayout.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // The badge goes just right of the left player's photo, at margin +
                            // photo size. Its top uses the same value as the right badge, so the
                            // two line up.
                            if (livelloLeftPlayerBoardGameFrameLayout.getWidth() != widthPreLivelloLeftPlayerBoardGameFrameLayout) {
                                livelloLeftPlayerBoardGameFrameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                ((RelativeLayout.LayoutParams) livelloLeftPlayerBoardGameFrameLayout.getLayoutParams()).leftMargin = BoardGraphicManager.margin + BoardGraphicManager.playerPhotoSize;
                                ((RelativeLayout.LayoutParams) livelloLeftPlayerBoardGameFrameLayout.getLayoutParams()).topMargin = margineCarteDenaroAdestraCarteVerticaliCopy - BoardGraphicManager.playerPhotoSize;
                                livelloLeftPlayerBoardGameFrameLayout.requestLayout();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // endregion

            // region Indicatore del turno del giocatore di sotto
            final int bottomPlayerTopMargin = BoardGraphicManager.boardHeight - BoardGraphicManager.heightScaledCardInPixel * 2 - BoardGraphicManager.margin * 2;

            ((RelativeLayout.LayoutParams) toccaAlGiocatoreBottom.getLayoutParams()).leftMargin = (BoardGraphicManager.boardWidth - (BoardGraphicManager.widthScaledCardInPixel * 3)) / 2;
            ((RelativeLayout.LayoutParams) toccaAlGiocatoreBottom.getLayoutParams()).width = BoardGraphicManager.widthScaledCardInPixel * 3;
            ((RelativeLayout.LayoutParams) toccaAlGiocatoreBottom.getLayoutParams()).topMargin = bottomPlayerTopMargin;
            // The turn indicator is three card widths wide and centered horizontally. Its top is
            // two card heights plus two margins above the board bottom. Example: boardWidth 1080
            // and card width 120 give width 360 at leftMargin 360.
            toccaAlGiocatoreBottom.requestLayout();

            Logger.log("%%%%%%%%%%%%%%%%%%%% BoardGameFragment onCreate toccaAlGiocatoreBottom leftMargin: " + ((RelativeLayout.LayoutParams) toccaAlGiocatoreBottom.getLayoutParams()).leftMargin);
            Logger.log("%%%%%%%%%%%%%%%%%%%% BoardGameFragment onCreate toccaAlGiocatoreBottom width: " + ((RelativeLayout.LayoutParams) toccaAlGiocatoreBottom.getLayoutParams()).width);
            Logger.log("%%%%%%%%%%%%%%%%%%%% BoardGameFragment onCreate toccaAlGiocatoreBottom topMargin: " + ((RelativeLayout.LayoutParams) toccaAlGiocatoreBottom.getLayoutParams()).topMargin);
            // endregion

            //region Testo timer gioco automatico
            final ViewTreeObserver observerTimerGiocoCartaAutomaticaLayoutParams = timerGiocoCartaAutomatica.getViewTreeObserver();
            // The countdown box is placed after the first layout pass, when its own size is known.
            // It is centered horizontally and its bottom sits half a spacing above the turn
            // indicator. bottomPlayerTopMargin is final so the listener can capture it.
            if (observerTimerGiocoCartaAutomaticaLayoutParams.isAlive()) {
                observerTimerGiocoCartaAutomaticaLayoutParams.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            timerGiocoCartaAutomatica.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            ((RelativeLayout.LayoutParams) timerGiocoCartaAutomatica.getLayoutParams()).leftMargin = (BoardGraphicManager.boardWidth - timerGiocoCartaAutomatica.getWidth()) / 2;
                            ((RelativeLayout.LayoutParams) timerGiocoCartaAutomatica.getLayoutParams()).topMargin = bottomPlayerTopMargin - timerGiocoCartaAutomatica.getHeight() - (BoardGraphicManager.spacing / 2);
                            timerGiocoCartaAutomatica.requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            //endregion

            // allo scadere del tempo viene giocata in automatico la prima carta disponibile
            countDownTimer = new CountDownTimer(15000L, 500L) {
                // The timer runs 15000 ms with a tick every 500 ms. It is only created here; this
                // method never starts it. When it ends, the countdown UI is always hidden, even if
                // the state flag check below returns early.
                @Override
                public void onFinish() {

                    try {
                        timerGiocoCartaAutomaticaTextView.setText(" 0");
                        timerGiocoCartaAutomatica.setVisibility(View.INVISIBLE);
                        timerGiocoCartaAutomaticaTextView.requestLayout();

                        if (!StateGameManager.getInstance().getStateGameInstance().isSet("inizio_partita_multiplayer"))
                            return;

                        // With a null or empty carteSulTavolo, the timer ends with no automatic
                        // move.
                        if (carteSulTavolo != null && carteSulTavolo.size() > 0) {
                            awaitingUserMove = true;

                            // Element 0 is cast to CardView, so the list must hold CardView items.
                            CardView carteSulTavoloImageViewItem = (CardView) carteSulTavolo.get(0);

                            // Sets awaitingUserMove and then calls onClick with the card. Within
                            // this timer, the flag is true only from finish until the next tick
                            // clears it.
                            BoardGameFragment.this.onClick(carteSulTavoloImageViewItem);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Runs every 500 ms. It clears awaitingUserMove on each tick and shows the
                // countdown only in the last 6 seconds, and only while
                // "inizio_partita_multiplayer" is set.
                @Override
                public void onTick(long millisUntilFinished) {

                    try {
                        awaitingUserMove = false;

                        if (millisUntilFinished < 6000L && StateGameManager.getInstance().getStateGameInstance().isSet("inizio_partita_multiplayer")) {
                            // Integer division truncates toward zero: 5999 ms shows " 5", and 500
                            // ms shows " 0". With 500 ms ticks, most seconds are shown twice.
                            timerGiocoCartaAutomaticaTextView.setText(" " + millisUntilFinished / 1000L);
                            timerGiocoCartaAutomatica.setVisibility(View.VISIBLE);
                            // Moves the countdown box to the top of this layout's z-order, so card
                            // views added to that layout do not cover it.
                            orizzontaliPartitaRelativeLayout.bringChildToFront(timerGiocoCartaAutomatica);
                        } else {
                            timerGiocoCartaAutomatica.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // A false return from setupCardsOnTable is reported to the activity as a board error.
            // Exceptions do not reach this path; they go to the catch below.
            if (!setupCardsOnTable(animationDistributionCardEnabled, carteDaDistribuire))
                mActivity.onBoardGameError();
        } catch (Exception e) {
            // Any exception during setup is logged here, and the inflated view is still returned.
            // Fields assigned after the failing step stay at their previous values.
            Log.e("Scopone", "Exception BoardGameFragment onCreateView");
            e.printStackTrace();
        }

        return view;
    }
}
