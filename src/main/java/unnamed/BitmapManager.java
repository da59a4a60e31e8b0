package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import it.dt.scopone.ui.CustomApplication;
import it.dt.scopone.ui.R;
import it.dt.scopone.ui.SettingsActivity;

import java.io.InputStream;

/**
 * This class contains static methods and field that deal with the management of bitmaps images.
 */
public abstract class BitmapManager {

    /**
     * Name of the SharedPreferences file that holds the stored board size read by
     * loadBitmapsFromPreferences.
     */
    public static String dataLayoutKey = "dataLayoutKey";
    public static String densityScreenKey = "densityScreenKey";

    /**
     * Keys inside the dataLayoutKey preferences file. A missing or non-positive value stops
     * loadBitmapsFromPreferences from loading anything.
     */
    public static String widthLayoutBoardKey = "widthLayoutBoardKey";
    public static String heightLayoutBoardKey = "heightLayoutBoardKey";

    /**
     * cardBitmaps - array of Bitmaps containing the images of the cards
     */
    public static Bitmap[] cardBitmaps = new Bitmap[40];

    /**
     * Card backs come from cards/coperte/l or cards/coperte/h and are scaled with the card-back
     * factors. They stay null until loadBitmaps reaches them.
     */
    public static Bitmap cardBackVerticalHigh;
    public static Bitmap cardBackVerticalLow;
    public static Bitmap cardBackHorizontalRight;
    public static Bitmap cardBackHorizontalLeft;

    /***************************************************************
     * Return the asset path of the graphical file for the card to be loaded with the current sizes
     * @param seme semeCarta
     * @param numero numeroCarta
     * @param typeCard String that describe the type of cards: napoletane or piacentine.
     * @return String that indicates the relative path in the assets folder of graphical resource
     */
    public static String getAssetPathCard(double diagonal, byte seme, byte numero, String typeCard) {
        // Builds cards/<type in lower case>/[l/ or h/]<numero><seme as a char>.png. For example,
        // diagonal 5.0 and numero 7 with napoletane select the h folder and a file name starting
        // with 7. Returns an empty string if anything throws.
        String assetPath = "";
        try {
            // A null or empty type falls back to the napoletane resource string.
            if( (typeCard == null) || (typeCard.equals(""))){
                typeCard = CustomApplication.getAppContext().getResources().getString (R.string.type_card_napoletane);
            }
            // Put child folder:
            assetPath = "cards/" + typeCard.toLowerCase() + "/";
            // Only the two named types get a resolution subfolder. The comparison is
            // case-sensitive and uses typeCard before lower-casing, so any other value puts the
            // file directly in the type folder.
            if( typeCard.equals (CustomApplication.getAppContext().getResources().getString (R.string.type_card_napoletane))
                    || typeCard.equals (CustomApplication.getAppContext().getResources().getString (R.string.type_card_piacentine))){
                // Put folder of the specific resolution:
                if (diagonal < 4.0) {
                    // Diagonals below 4.0 use the l folder, and 4.0 or more use h. loadBitmaps
                    // applies the same threshold to the card backs.
                    assetPath = assetPath + "l" + "/";
                }
                else {
                    assetPath = assetPath + "h" + "/";
                }
            }
            // The seme byte is cast to a char, so the file name holds the character with that
            // code, not the number. numero is written in decimal, from 1 to 10.
            assetPath = assetPath  + numero + String.valueOf ( (char)seme) + ".png";
        }
        catch (Exception e) {
            Log.e("Scopone", "Exception in BitmapManager method getAssetPathCard: " + e.getMessage());
            e.printStackTrace();
            assetPath = "";
        }
        return assetPath;
    }

    /**
     * Returns a preloaded card from cardBitmaps and never reads an asset. It returns null when
     * typeCard is null or blank, when the cache is not loaded, when seme is not 115, 100, 99 or
     * 98, or when numero is outside 1..10.
     */
    public static Bitmap getBitmapCard(byte seme, byte numero, String typeCard){
        Bitmap bitmap = null;
        try {
            // If are already loaded bitmaps
            if( (typeCard != null ) && !typeCard.trim().equals("") && isBitmapsLoaded(typeCard.trim())) {
                // Seeds are identified by their character code
                if ( (seme != 115) && (seme != 100)
                        && (seme != 99)  && (seme != 98))
                {
                    Log.e("Scopone", "getBitmapCard problem seed");
                }
                else if ( (numero < 1) || (numero > 10)) {
                    Log.e("Scopone", "getBitmapCard problem symbol");
                }
                else{
                    // This seme-to-index mapping must match the suit order of the loop in
                    // loadBitmaps (0:100, 1:98, 2:99, 3:115), or cards come back under the wrong
                    // suit.
                    int semeIndex = 0;
                    switch(seme) {
                        case 115:
                            semeIndex = 3;
                            break;
                        case 100:
                            semeIndex = 0;
                            break;
                        case 98:
                            semeIndex = 1;
                            break;
                        case 99:
                            semeIndex = 2;
                    };
                    // Index = suit * 10 + numero - 1. For example, seme 98 and numero 7 give 1 *
                    // 10 + 7 - 1 = 16. The slot can hold null if that card failed to load.
                    bitmap = cardBitmaps[semeIndex * 10 + numero - 1];
                }
            }
            else{
                Log.e("Scopone", "getBitmapCard problem typeCard");
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return bitmap;
    }
    /***************************************************************
     * Return an Bitmaps containing the graphical file for the card starting by an asset file
     * @param diagonal double that indicates the diagonal of the Display
     * @param seme semeCarta
     * @param numero numeroCarta
     * @param typeCard String that describe the type of cards: napoletane or piacentine.
     * @param scaleWidth float that indicates the scale factor for width dimension
     * @param scaleHeight float that indicates the scale factor for width height
     * @return The Bitmap cards scaled and loaded by inputstream or null.
     */
    public static Bitmap getBitmapCardFromAsset(double diagonal, byte seme, byte numero, String typeCard, float scaleWidth, float scaleHeight ){
        // Returns null when the asset cannot be opened, when decoding yields nothing or when
        // scaling fails.
        InputStream inputStream;
        Bitmap bitmap = null;
        try {
            // Get the input stream from an asset, closes it, and loads the necessary data into the given Bitmap instance.
            inputStream = CustomApplication.getAppContext().getAssets().open (getAssetPathCard (diagonal, seme, numero, typeCard));
            bitmap = BitmapFactory.decodeStream (inputStream);
            // scaleBitmap passes null through, so a failed decode yields null rather than an
            // exception.
            bitmap = scaleBitmap(bitmap, scaleWidth, scaleHeight);
            inputStream.close();
        }
        catch (Exception e){
            Log.e("Scopone", "Exception in BitmapManager the method getBitmapCardFromAsset: " + e.getMessage());
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }
    /************************************************
     * Get Options of Bitmap in Asset relative pathCard
     * @param pathCard String pathCard
     * @return The Options instance reporting the measures of Bitmap
     */
    public static BitmapFactory.Options getOptionsBitmapInAsset(String pathCard){
        BitmapFactory.Options options;
        InputStream inputStream;
        options = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeStream fill only outWidth and outHeight without
        // allocating pixels. This makes measuring an image cheap.
        options.inJustDecodeBounds = true;
        try {
            inputStream = CustomApplication.getAppContext().getAssets().open (pathCard);
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
        }
        catch (Exception e){
            Log.e("Scopone", "Exception in BitmapManager method getOptionsBitmapInAsset: " + e.getMessage());
            e.printStackTrace();
            // A null result means the asset could not be opened or read, and loadBitmaps treats
            // it as a failed load.
            options = null;
        }
        return options;
    }
    /****************************************
     * Returns true if the Bitmaps are loaded
     */
    public static boolean isBitmapsLoaded( String typeCard){
        // Checks only that the array exists and has 40 slots. typeCard is not consulted, and
        // individual slots can still be null.
        return ((cardBitmaps != null) && (cardBitmaps.length == 40));
    }
    /************************************************
     * Launch load Bitmaps and calc ScaleWidth e ScaleHeight
     * @return true se le ho caricate e scalate, false altrimenti
     */
    public static synchronized boolean loadBitmapsFromPreferences(){
        // Shares the class lock with loadBitmaps, so a load started here cannot interleave with a
        // direct loadBitmaps call.
        boolean isLoaded;
        int widthLayoutBoard;
        int heightLayoutBoard;
        SharedPreferences settings;
        try {
            widthLayoutBoard = 0;
            heightLayoutBoard = 0;
            settings = CustomApplication.getAppContext().getSharedPreferences(
                    dataLayoutKey, Context.MODE_PRIVATE);
            // 0 is the default, so a board size that was never stored leaves the cache unloaded
            // and returns false.
            widthLayoutBoard = settings.getInt(BitmapManager.widthLayoutBoardKey, widthLayoutBoard);
            heightLayoutBoard = settings.getInt(BitmapManager.heightLayoutBoardKey, heightLayoutBoard);

            if( (widthLayoutBoard > 0 ) && (heightLayoutBoard > 0)) {
                // The card type comes from SettingsActivity.typeCard, not from an argument.
                isLoaded = loadBitmaps(widthLayoutBoard, heightLayoutBoard, SettingsActivity.typeCard);
            }
            else{
                isLoaded = false;
            }
        }
        catch( Exception e){
            Log.e("Scopone", "BitmapManager loadBitmaps()");
            e.printStackTrace();
            isLoaded = false;
        }
        return isLoaded;
    }
    /**********************************************************
     *  Load Bitmaps and calculate scaleWidth e scaleHeight
     * @param width int value that specify the layout's width used for calculate scale factor.
     * @param height int value that specify that specify the layout's height used for calculate scale factor.
     * @return true se le ho caricate e scalate, false altrimenti
     */
    public static synchronized boolean loadBitmaps(int width, int height, String typeCard ){
        // Returns true once all four backs are decoded, even if some card slots came out null.
        // Returns false if measuring fails or anything throws.
        BitmapFactory.Options optionsCardImage;
        BitmapFactory.Options optionsCardBackImage;
        boolean isLoaded;
        InputStream inputStream;
        byte seme;
        double diagonalDisplay;
        try {
            diagonalDisplay = DisplaySize.getDisplayDiagonal();
            Logger.d("*********************** BitmapManager loadBitmaps diagonalDisplay: " +  diagonalDisplay);

            //  Preload Bitmaps:
            optionsCardImage = getOptionsBitmapInAsset(getAssetPathCard(diagonalDisplay, (byte) 100, (byte) 1, SettingsActivity.typeCard));
            // Only the first card (seme 100, numero 1) of SettingsActivity.typeCard is measured
            // here. Its size, not that of the typeCard argument, drives the scale factors.
            if (optionsCardImage == null) {
                isLoaded = false;
            } else {
                optionsCardBackImage = getOptionsBitmapInAsset( "cards/coperte/" + (diagonalDisplay < 4.0 ? "l" : "h")
                        + "/cartaCopertaVerticaleAlta.png" );
                if (optionsCardBackImage == null) {
                    isLoaded = false;
                } else {
                    // setGraphicParameter must run before the loading below, because every bitmap
                    // is scaled with the BoardGraphicManager factors it sets.
                    Logger.d("*********************** BitmapManager loadBitmaps optionsCardImage.outHeight: " + optionsCardImage.outHeight);
                    Logger.d("*********************** BitmapManager loadBitmaps optionsCardImage.outWidth: " + optionsCardImage.outWidth);
                    // Calculate sizes for scaleWidth e scaleHeight Bitmaps
                    BoardGraphicManager.setGraphicParameter(width, height, optionsCardImage.outWidth,
                            optionsCardImage.outHeight, optionsCardBackImage.outWidth,
                            optionsCardBackImage.outHeight, 0);

                    Logger.d("*********************** BitmapManager loadBitmaps dopo BoardGraphicManager.setGraphicParameter BoardGraphicManager.scaleWidthCard: " + BoardGraphicManager.scaleWidthCard);
                    Logger.d("*********************** BitmapManager loadBitmaps dopo BoardGraphicManager.setGraphicParameter BoardGraphicManager.scaleHeightCard: " + BoardGraphicManager.scaleHeightCard);

                    // If not already launched load all Bitmaps from Asset file:
                    if (BitmapManager.cardBitmaps == null) {
                        // The array is recreated only after a failed load has set it to null.
                        // Otherwise, slots are overwritten in place.
                        BitmapManager.cardBitmaps = new Bitmap[40];
                    }

                    // The suit order here fixes the index layout that getBitmapCard reads back: j
                    // selects the block of ten slots.
                    for (byte j = 0; j <= 3; j++) {
                        switch (j) {
                            case 0:
                                seme = 100;
                                break;
                            case 1:
                                seme = 98;
                                break;
                            case 2:
                                seme = 99;
                                break;
                            case 3:
                                seme = 115;
                                break;
                            default:
                                seme = 100;
                        }
                        for (byte k = 1; k <= 10; k++) {
                            // getBitmapCardFromAsset returns null instead of throwing, so a
                            // missing card leaves a null slot and the loop continues.
                            cardBitmaps[j * 10 + k - 1] = BitmapManager.getBitmapCardFromAsset(diagonalDisplay, seme, k, typeCard, BoardGraphicManager.scaleWidthCard, BoardGraphicManager.scaleHeightCard);
                        }
                    }
                    // Card backs use the separate card-back scale factors, not the card factors.
                    inputStream = CustomApplication.getAppContext().getAssets().open
                            ("cards/coperte/" + (diagonalDisplay < 4.0 ? "l" : "h") + "/cartaCopertaVerticaleAlta.png");

                    cardBackVerticalHigh = BitmapFactory.decodeStream(inputStream);

                    cardBackVerticalHigh = scaleBitmap(cardBackVerticalHigh, BoardGraphicManager.scaleWidthCardBack, BoardGraphicManager.scaleHeightCardBack);
                    inputStream.close();

                    inputStream = CustomApplication.getAppContext().getAssets().open
                            ("cards/coperte/" + (diagonalDisplay < 4.0 ? "l" : "h") + "/cartaCopertaVerticaleBassa.png");

                    cardBackVerticalLow = BitmapFactory.decodeStream(inputStream);

                    cardBackVerticalLow = scaleBitmap(cardBackVerticalLow, BoardGraphicManager.scaleWidthCardBack, BoardGraphicManager.scaleHeightCardBack);
                    inputStream.close();

                    inputStream = CustomApplication.getAppContext().getAssets().open
                            ("cards/coperte/" + (diagonalDisplay < 4.0 ? "l" : "h") + "/cartaCopertaOrizzontaleDestra.png");

                    cardBackHorizontalRight = BitmapFactory.decodeStream(inputStream);

                    cardBackHorizontalRight = scaleBitmap(cardBackHorizontalRight, BoardGraphicManager.scaleWidthCardBack, BoardGraphicManager.scaleHeightCardBack);
                    inputStream.close();

                    inputStream = CustomApplication.getAppContext().getAssets().open
                            ("cards/coperte/" + (diagonalDisplay < 4.0 ? "l" : "h") + "/cartaCopertaOrizzontaleSinistra.png");
                    cardBackHorizontalLeft  = BitmapFactory.decodeStream (inputStream);

                    cardBackHorizontalLeft = scaleBitmap(cardBackHorizontalLeft, BoardGraphicManager.scaleWidthCardBack, BoardGraphicManager.scaleHeightCardBack);
                    inputStream.close();
                    isLoaded = true;
                }
            }
        }
        catch( Exception e){
            Log.e("Scopone", "Exception in BitmapManager the method loadBitmaps: " + e.getMessage());
            e.printStackTrace();
            isLoaded = false;
            // Dropping the array makes isBitmapsLoaded false until the next successful load. Card
            // backs that were already assigned are kept.
            BitmapManager.cardBitmaps = null;
        }
        return isLoaded;
    }

    /***************************************************************
     *  Scale sourceBitmap
     * @param sourceBitmap Bitmap that must be changed of size
     * @param scaleWidth float value that specify the scale factor for scale width of sourceBitmap.
     * @param scaleHeight float value that specify the scale factor for scale height of sourceBitmap.
     * @return the Bitmap scaled from sourceBitmap or null in error case.
     */
    public static Bitmap scaleBitmap(Bitmap sourceBitmap, float scaleWidth, float scaleHeight) {
        // Returns null for a null source or on error. Example: a 200 x 300 source with factors 0.5
        // and 0.5 becomes 100 x 150.
        Bitmap scaledBitmap;
        Matrix matrix;

        scaledBitmap = null;
        if( sourceBitmap != null) {
            try {
                Logger.verbose("BitmapManager scaledBitmap scaleWidth: " + scaleWidth);
                Logger.verbose("BitmapManager scaledBitmap scaleHeight: " + scaleHeight);
                matrix = new Matrix();
                matrix.postScale (scaleWidth, scaleHeight);
                Logger.verbose("BoardGraphicManager scaledBitmap bitmap.getWidth(): " + sourceBitmap.getWidth());
                Logger.verbose("BoardGraphicManager scaledBitmap bitmap.getHeight(): " + sourceBitmap.getHeight());
                // The last argument enables filtering, which smooths the result when scaling.
                scaledBitmap = Bitmap.createBitmap (sourceBitmap, 0, 0, sourceBitmap.getWidth(),
                        sourceBitmap.getHeight(), matrix, true);
                Logger.verbose("BitmapManager scaledBitmap Width: " + scaledBitmap.getWidth());
                Logger.verbose("BitmapManager scaledBitmap Height: " + scaledBitmap.getHeight());
            } catch (Exception e) {
                Log.e("Scopone", "BitmapManager scaledBitmap(Bitmap, float, float)");
                e.printStackTrace();
                scaledBitmap = null;
            }
        }
        return scaledBitmap;
    }
}
