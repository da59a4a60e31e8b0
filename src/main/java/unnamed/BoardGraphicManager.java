package unnamed;

import android.util.Log;

/**
 * Pixel sizes of the game board, computed by setGraphicParameter from the board size and the size
 * of the card images (BitmapManager.loadBitmaps). Several fragments name the same quantity
 * differently, so each quantity is stored under every name its readers use.
 */
public class BoardGraphicManager {

    // board width in px
    public static int screenWidth, boardWidth;
    // board height in px
    public static int screenHeight, boardHeight, cardGap;
    // scaled card width
    public static int cardWidth, widthScaledCardInPixel, scaledCardWidth;
    // scaled card height
    public static int cardHeight, heightScaledCardInPixel, scaledCardHeight, rowHeight, borderSize;
    // step between the covered cards of a hand
    public static int cardStep, hiddenCardStep, cardStepInPixel, spaceUnit;
    // margin between and around the cards, inset of the photos
    public static int margin, sideMargin, cardSpacing, cardMargin;
    // vertical gap
    public static int spacing, padding, bottomMargin, avatarMargin, verticalGap;
    // player photo size
    public static int playerPhotoSize, photoSize, profileSize, avatarSize, slotMargin;
    // vertical offset of the name and level of a player
    public static int topPlayerOffset, nameOffset, profileNameOffset, avatarLabelOffset, topOffset;
    // size of the level star, measured on screen by the fragments
    public static int starWidth, starHeight, widthStarBottomPlayerBoardGameImageView, heightStarBottomPlayerBoardGameImageView;

    // scale factors of the card images and of the card-back images
    public static float scaleWidthCard = 1f, scaleHeightCard = 1f, scaleWidthCardBack = 1f, scaleHeightCardBack = 1f;

    /**
     * The card width is an eighth of the board width, reduced when needed so that five card rows
     * fit in the board height; the card images keep their proportions.
     * @param width board width
     * @param height board height
     * @param cardImageWidth width of a card image
     * @param cardImageHeight height of a card image
     * @param cardBackImageWidth width of the vertical card-back image
     * @param cardBackImageHeight height of the vertical card-back image
     * @param reserved 0 at the only call site
     */
    public static void setGraphicParameter(int width, int height, int cardImageWidth, int cardImageHeight,
                                           int cardBackImageWidth, int cardBackImageHeight, int reserved) {
        try {
            float scale = (width / 8f) / cardImageWidth;
            if (cardImageHeight * scale > height / 5f) {
                scale = (height / 5f) / cardImageHeight;
            }
            int scaledWidth = Math.max(1, Math.round(cardImageWidth * scale));
            int scaledHeight = Math.max(1, Math.round(cardImageHeight * scale));
            int step = Math.max(1, scaledWidth / 3);
            int gap = Math.max(2, scaledWidth / 15);
            int photo = scaledWidth;
            int offset = photo + gap;

            screenWidth = boardWidth = width;
            screenHeight = boardHeight = cardGap = height;
            cardWidth = widthScaledCardInPixel = scaledCardWidth = scaledWidth;
            cardHeight = heightScaledCardInPixel = scaledCardHeight = rowHeight = borderSize = scaledHeight;
            cardStep = hiddenCardStep = cardStepInPixel = spaceUnit = step;
            margin = sideMargin = cardSpacing = cardMargin = gap;
            spacing = padding = bottomMargin = avatarMargin = verticalGap = gap;
            playerPhotoSize = photoSize = profileSize = avatarSize = slotMargin = photo;
            topPlayerOffset = nameOffset = profileNameOffset = avatarLabelOffset = topOffset = offset;

            scaleWidthCard = scaledWidth / (float) cardImageWidth;
            scaleHeightCard = scaledHeight / (float) cardImageHeight;
            // The backs keep their proportions, so the horizontal backs come out as rotated cards.
            scaleWidthCardBack = scaleHeightCardBack = scaledWidth / (float) cardBackImageWidth;
        } catch (Exception e) {
            Log.e("Scopone", "Exception BoardGraphicManager setGraphicParameter()");
            e.printStackTrace();
        }
    }
}
