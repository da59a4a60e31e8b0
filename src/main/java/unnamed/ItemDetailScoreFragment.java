/*
 * Fragment showing one score page as two columns of card images, one per team, each with a header
 * count, a points total and a face icon comparing the totals. onCreate reads the page number and
 * card style from the arguments. onCreateView finds the views, builds forty reusable ImageViews
 * (ten symbols for each of four seeds) and calls refresh. refresh fills both columns from
 * userCards and android8Cards, picking the prebuilt image for each card by seed and symbol, and
 * reads the page's points from the shared StateGameManager state. Callers set the lists with the
 * setters and call refresh again; changeCardType swaps the bitmaps of all forty images in place.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import it.dt.scopone.ui.CustomTextView;
import it.dt.scopone.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ItemDetailScoreFragment extends Fragment
{
	//Start attributi specifici per il dato fragment
	public int                        currentPage  = 0;
	/**
	 * Card style handed to BitmapManager.getBitmapCard; set from the TYPE_CARD argument and
	 * replaced by changeCardType.
	 */
	public String                     cardType     = null;
	/**
	 * Cards for the user column. A null entry becomes an invisible card-sized placeholder, and a
	 * null list is replaced by an empty one in refresh.
	 */
	public List<StateGameManager.Card>      userCards    = null;
	/**
	 * Cards for the android column, handled the same way as userCards.
	 */
	public List<StateGameManager.Card>      android8Cards  = null;
	public ScrollView                 userScroll    = null;
	public ScrollView                 android8Scroll  = null;
	public ImageView                  faceImage    = null;

	// Card images per seed, indexed by symbol - 1
	public ImageView[] denierViews = new ImageView[10];
	public ImageView[] cupViews    = new ImageView[10];
	public ImageView[] swordViews  = new ImageView[10];
	public ImageView[] clubViews   = new ImageView[10];
	//End attributi specifici per il dato fragment

	//Start attributi view
	public LinearLayout       elencoCarteUtenteLinearLayout    = null;
	public LinearLayout       elencoCarteAndroidLinearLayout    = null;

	public CustomTextView     headerUsertextView = null;
	public CustomTextView     headerAndroid8textView = null;
	public CustomTextView     puntiUserTextView  = null;
	public CustomTextView     puntiAndroid8TextView  = null;
	//End attributi view

	public static ImageView[] getClubViews(final ItemDetailScoreFragment fragment)
	{
		// Read by the club layout listener in onCreateView through the outer instance, so it sees
		// the array as it is when the callback runs.
		return fragment.clubViews;
	}

	public static ImageView[] getCupViews(final ItemDetailScoreFragment fragment)
	{
		return fragment.cupViews;
	}

	public static ImageView[] getDenierViews(final ItemDetailScoreFragment fragment)
	{
		return fragment.denierViews;
	}

	public static ImageView[] getSwordViews(final ItemDetailScoreFragment fragment)
	{
		return fragment.swordViews;
	}

	//Start metodi caratterizzanti per il dato fragment

	public void changeCardType(final String typeParam)
	{
		// A null type, a blank type, or one equal after trimming to the current cardType does
		// nothing, so repeated calls with the same style don't reload bitmaps. Otherwise every one
		// of the forty images gets its new bitmap, with j + 1 giving symbols 1 to 10.
		try
		{
			if (typeParam != null && !typeParam.trim().equals("") && !typeParam.trim().equals(this.cardType))
			{
				this.cardType = typeParam.trim();

				// seed codes: 100 denier, 99 cups, 115 swords, 98 clubs
				for (byte j = 0; j < 10; j++)
				{
					final Bitmap denierBitmap = BitmapManager.getBitmapCard((byte)100, (byte)(j + 1), this.cardType);
					this.denierViews[j].setImageBitmap(denierBitmap);

					// Layout params exist only once the image has been added to a parent, so only
					// images already placed in a column are resized now; the rest are skipped.
					if (this.denierViews[j].getLayoutParams() != null)
					{
						((LinearLayout.LayoutParams)this.denierViews[j].getLayoutParams()).width = denierBitmap.getWidth();
						((LinearLayout.LayoutParams)this.denierViews[j].getLayoutParams()).height = denierBitmap.getHeight();
						this.denierViews[j].requestLayout();
					}

					final Bitmap cupsBitmap = BitmapManager.getBitmapCard((byte)99, (byte)(j + 1), this.cardType);
					this.cupViews[j].setImageBitmap(cupsBitmap);

					if (this.cupViews[j].getLayoutParams() != null)
					{
						((LinearLayout.LayoutParams)this.cupViews[j].getLayoutParams()).width = cupsBitmap.getWidth();
						((LinearLayout.LayoutParams)this.cupViews[j].getLayoutParams()).height = cupsBitmap.getHeight();
						this.cupViews[j].requestLayout();
					}

					final Bitmap swordsBitmap = BitmapManager.getBitmapCard((byte)115, (byte)(j + 1), this.cardType);
					this.swordViews[j].setImageBitmap(swordsBitmap);

					if (this.swordViews[j].getLayoutParams() != null)
					{
						((LinearLayout.LayoutParams)this.swordViews[j].getLayoutParams()).width = swordsBitmap.getWidth();
						((LinearLayout.LayoutParams)this.swordViews[j].getLayoutParams()).height = swordsBitmap.getHeight();
						this.swordViews[j].requestLayout();
					}

					final Bitmap clubsBitmap = BitmapManager.getBitmapCard((byte)98, (byte)(j + 1), this.cardType);
					this.clubViews[j].setImageBitmap(clubsBitmap);

					if (this.clubViews[j].getLayoutParams() != null)
					{
						((LinearLayout.LayoutParams)this.clubViews[j].getLayoutParams()).width = clubsBitmap.getWidth();
						((LinearLayout.LayoutParams)this.clubViews[j].getLayoutParams()).height = clubsBitmap.getHeight();
						this.clubViews[j].requestLayout();
					}
				}
			}
		}
		catch (final Exception ex)
		{
			Log.e("Scopone", "Exception ItemDetailScoreFragment changeTypeCard");
			ex.printStackTrace();
		}
		return;
	}

	public void refresh()
	{
		try
		{
			// Returns quietly until onCreateView has found both column layouts.
			if (this.elencoCarteUtenteLinearLayout == null || this.elencoCarteAndroidLinearLayout == null)
			{
				return;
			}

			if (this.userCards == null)
			{
				this.userCards = new ArrayList<>();
			}

			if (this.android8Cards == null)
			{
				this.android8Cards = new ArrayList<>();
			}

			// Shared game state; the points for the current page are read from it further down.
			final StateGameManager.StateGame stateGame = StateGameManager.getInstance().getStateGameInstance();


			//Start costruzione elenco carte
			this.elencoCarteUtenteLinearLayout.removeAllViews();
			this.elencoCarteAndroidLinearLayout.removeAllViews();

			// Both columns were emptied above because each refresh re-adds the same shared image
			// views. A non-null card takes the prebuilt image for its seed and symbol, so symbol
			// must be 1 to 10; for example seed 115 with symbol 7 takes swordViews[6]. Any seed
			// other than 98, 100 or 115 falls to the cups array.
			for (byte j = 0; j < this.userCards.size(); j++)
			{
				final StateGameManager.Card card = this.userCards.get(j);

				ImageView imgView = null;

				if (card != null)
				{
					final byte seed = card.getSeed();

					switch (seed)
					{
					case 98:

						imgView = this.clubViews[card.getSymbol() - 1];

						break;

					case 100:

						imgView = this.denierViews[card.getSymbol() - 1];

						break;

					case 115:

						imgView = this.swordViews[card.getSymbol() - 1];

						break;

					default:

						imgView = this.cupViews[card.getSymbol() - 1];

						break;
					}


					this.elencoCarteUtenteLinearLayout.addView(imgView);
				}
				else
				{
					// A null card becomes a blank, hidden image sized like a card by
					// BoardGraphicManager, so it still fills a slot in the column.
					imgView = new ImageView(getActivity().getApplicationContext());
					// Added before its params are edited, because addView on the LinearLayout
					// supplies the LinearLayout params that the next lines cast and change.
					this.elencoCarteUtenteLinearLayout.addView(imgView);

					((LinearLayout.LayoutParams)imgView.getLayoutParams()).width = BoardGraphicManager.cardWidth;
					((LinearLayout.LayoutParams)imgView.getLayoutParams()).height = BoardGraphicManager.cardHeight;

					imgView.requestLayout();
					imgView.setVisibility(View.INVISIBLE);
				}

				// Copies only the current width and height into fresh LinearLayout params, then
				// adds 5 pixels of margin above and below.
				final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imgView.getLayoutParams());
				lp.setMargins(0, 5, 0, 5);
				imgView.setLayoutParams(lp);
			}

			// Same construction for the android column.
			for (byte j = 0; j < this.android8Cards.size(); j++)
			{
				final StateGameManager.Card card = this.android8Cards.get(j);

				ImageView imgView = null;

				if (card != null)
				{
					final byte seed = card.getSeed();

					switch (seed)
					{
					case 98:

						imgView = this.clubViews[card.getSymbol() - 1];

						break;

					case 100:

						imgView = this.denierViews[card.getSymbol() - 1];

						break;

					case 115:

						imgView = this.swordViews[card.getSymbol() - 1];

						break;

					default:

						imgView = this.cupViews[card.getSymbol() - 1];

						break;
					}


					this.elencoCarteAndroidLinearLayout.addView(imgView);
				}
				else
				{
					imgView = new ImageView(getActivity().getApplicationContext());
					this.elencoCarteAndroidLinearLayout.addView(imgView);

					((LinearLayout.LayoutParams)imgView.getLayoutParams()).width = BoardGraphicManager.cardWidth;
					((LinearLayout.LayoutParams)imgView.getLayoutParams()).height = BoardGraphicManager.cardHeight;

					imgView.requestLayout();
					imgView.setVisibility(View.INVISIBLE);
				}

				final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imgView.getLayoutParams());
				lp.setMargins(0, 5, 0, 5);
				imgView.setLayoutParams(lp);
			}
			//End costruzione elenco carte


			int numCardUser = 0;
			int numCardAndroid8 = 0;

			//Start refresh utils
			labelStartSwitch:
			switch (this.currentPage)
			{
			// Pages 1, 3 and 4 show how many entries each list holds, null placeholders included;
			// page 2 instead sums getBaseValue over the non-null cards.
			case 1:

				numCardUser = this.userCards.size();
				numCardAndroid8 = this.android8Cards.size();

				break labelStartSwitch;


			case 2:

				for (byte j = 0; j < this.userCards.size(); j++)
				{
					// Walks the length of userCards and reads android8Cards at the same index, so
					// this page needs android8Cards to be at least as long. Null entries add 0;
					// base values 21 and 16 plus one null give 37.
					numCardUser += this.userCards.get(j) == null ? 0 : this.userCards.get(j).getBaseValue();
					numCardAndroid8 += this.android8Cards.get(j) == null ? 0 : this.android8Cards.get(j).getBaseValue();
				}

				break labelStartSwitch;


			case 3:

				numCardUser = this.userCards.size();
				numCardAndroid8 = this.android8Cards.size();

				break labelStartSwitch;


			case 4:

				numCardUser = this.userCards.size();
				numCardAndroid8 = this.android8Cards.size();

				break labelStartSwitch;
			}

			// Each header reads the team name followed by the count, padded with a space at each
			// end.
			this.headerUsertextView.setText(" " + getActivity().getResources().getString(R.string.user_team_name) + " " + numCardUser + " ");
			this.headerAndroid8textView.setText(" " + getActivity().getResources().getString(R.string.android_team_name) + " " + numCardAndroid8 + " ");

			int totalUser = 0;
			int totalAndroid8 = 0;

			labelStartSwitch:
			switch (this.currentPage)
			{
			// Pages 1 and 2 give a side 1 point when its flag is set and 0 otherwise; page 4 shows
			// the stored brooms integer as is.
			case 1:

				totalUser = stateGame.getBoolean("score_cards_user") ? 1 : 0;
				totalAndroid8 = stateGame.getBoolean("score_cards_android") ? 1 : 0;

				break labelStartSwitch;


			case 2:

				totalUser = stateGame.getBoolean("score_primiera_user") ? 1 : 0;
				totalAndroid8 = stateGame.getBoolean("score_primiera_android") ? 1 : 0;

				break labelStartSwitch;


			case 3:

				// One point per set flag plus the napola integer; denier and seven flags set, ten
				// flag unset and napola 3 gives 5.
				totalUser = (stateGame.getBoolean("score_denier_user") ? 1 : 0) + (stateGame.getBoolean("score_seven_beautiful_user") ? 1 : 0) + (stateGame.getBoolean("score_ten_beautiful_user") ? 1 : 0) + stateGame.getInteger("score_napola_user");
				totalAndroid8 = (stateGame.getBoolean("score_denier_android") ? 1 : 0) + (stateGame.getBoolean("score_seven_beautiful_android") ? 1 : 0) + (stateGame.getBoolean("score_ten_beautiful_android") ? 1 : 0) + stateGame.getInteger("score_napola_android");

				break labelStartSwitch;


			case 4:

				totalUser = stateGame.getInteger("score_brooms_user");
				totalAndroid8 = stateGame.getInteger("score_broms_android");

				break labelStartSwitch;
			}

			this.puntiUserTextView.setText(" " + totalUser + " ");
			this.puntiAndroid8TextView.setText(" " + totalAndroid8 + " ");
			//End refresh utils

			//Start setting face
			if (totalUser == totalAndroid8)
			{
				// Any page outside 1 to 4 leaves both totals at 0, so it always shows the plain
				// face.
				this.faceImage.setImageResource(R.drawable.plain_face_48);
			}
			else if (totalUser > totalAndroid8)
			{
				this.faceImage.setImageResource(R.drawable.smile_face_48);
			}
			else
			{
				this.faceImage.setImageResource(R.drawable.sad_face_48);
			}
			//End setting face

			this.userScroll.scrollTo(0, 0);
			this.android8Scroll.scrollTo(0, 0);
		}
		catch (final Exception ex)
		{
			// Failures are logged and dropped, so a refresh can stop midway with the columns only
			// partly filled.
			Log.e("Scopone", "Exception ItemDetailScoreFragment refresh");
			ex.printStackTrace();
		}
		return;
	}


	/**
	 * Stores the given list reference and redraws nothing; call refresh to show it.
	 */
	public void setAndroid8Cards(final List<StateGameManager.Card> android8Cards)
	{
		this.android8Cards = android8Cards;
	}

	public void setUserCards(final List<StateGameManager.Card> userCards)
	{
		this.userCards = userCards;
	}

	//End metodi caratterizzanti per il dato fragment

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		final Bundle args = this.getArguments();

		// Without arguments the fields keep their defaults, which are page 0 and a null card type.
		if(args == null)
		{
			return;
		}

		// A missing CURRENT_PAGE key gives page 0, which refresh treats as no page.
		this.currentPage = args.getInt("CURRENT_PAGE", 0);
		this.cardType = args.getString("TYPE_CARD");

		return;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// Inflated without attaching, because the fragment manager adds the returned root to the
		// container itself.
		final View rootView = inflater.inflate(R.layout.fragment_item_details_score, container, false);
	
		try
		{
			// These lookups must come before the refresh at the end, which returns early while the
			// column layouts are null and otherwise writes to every view found here.
			this.elencoCarteUtenteLinearLayout = (LinearLayout)rootView.findViewById(R.id.elencoCarteUtenteLinearLayout);
			this.elencoCarteAndroidLinearLayout = (LinearLayout)rootView.findViewById(R.id.elencoCarteAndroidLinearLayout);

			this.faceImage = (ImageView)rootView.findViewById(R.id.dettaglioFaceHeaderImageView);

			this.puntiUserTextView = (CustomTextView)rootView.findViewById(R.id.dettaglioPuntiUtenteTextView);
			this.puntiAndroid8TextView = (CustomTextView)rootView.findViewById(R.id.dettaglioPuntiAndroidTextView);

			this.headerUsertextView = (CustomTextView)rootView.findViewById(R.id.dettaglioHeaderUtenteTextView);
			this.headerAndroid8textView = (CustomTextView)rootView.findViewById(R.id.dettaglioHeaderAndroidTextView);

			this.userScroll = (ScrollView)rootView.findViewById(R.id.elencoCarteUtenteScrollView);
			this.android8Scroll = (ScrollView)rootView.findViewById(R.id.elencoCarteAndroidScrollView);

			// Each image is resized to its bitmap once it has been laid out
			for (byte j = 0; j < 10; j++)
			{
				final Bitmap denierBitmap = BitmapManager.getBitmapCard((byte)100, (byte)(j + 1), this.cardType);
				// Each image is created once here and reused by every refresh, which is why
				// refresh clears both columns before adding them again.
				this.denierViews[j] = new ImageView(getActivity().getApplicationContext());
				this.denierViews[j].setImageBitmap(denierBitmap);
				final ViewTreeObserver vtoDenierViews = this.denierViews[j].getViewTreeObserver();
				// Adding a listener to an observer that is no longer alive would throw, so in that
				// case the image keeps its default size.
				if (vtoDenierViews.isAlive())
				{
					// Copy of the loop counter, because the anonymous listener can only capture an
					// effectively final variable.
					final byte index = j;
					vtoDenierViews.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
					{
						@Override
						public void onGlobalLayout()
						{
							try
							{
								// The listener removes itself first so the resize runs on the
								// first layout only; otherwise its own requestLayout would trigger
								// it again. The cast holds because by then the image sits in one
								// of the column LinearLayouts.
								getDenierViews(ItemDetailScoreFragment.this)[index].getViewTreeObserver().removeGlobalOnLayoutListener(this);
								((LinearLayout.LayoutParams)getDenierViews(ItemDetailScoreFragment.this)[index].getLayoutParams()).width = denierBitmap.getWidth();
								((LinearLayout.LayoutParams)getDenierViews(ItemDetailScoreFragment.this)[index].getLayoutParams()).height = denierBitmap.getHeight();
								getDenierViews(ItemDetailScoreFragment.this)[index].requestLayout();
							}
							catch (Exception ex)
							{
								// Errors in the callback are only printed, and the image stays at
								// its current size.
								ex.printStackTrace();
							}
						}

					});
				}

				// Cups, swords and clubs below repeat the denier setup, each with its own array,
				// bitmap and static getter.
				final Bitmap cupsBitmap = BitmapManager.getBitmapCard((byte)99, (byte)(j + 1), this.cardType);
				this.cupViews[j] = new ImageView(getActivity().getApplicationContext());
				this.cupViews[j].setImageBitmap(cupsBitmap);
				final ViewTreeObserver vtoCupViews = this.cupViews[j].getViewTreeObserver();
				if (vtoCupViews.isAlive())
				{
					final byte index = j;
					vtoCupViews.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
					{
						@Override
						public void onGlobalLayout()
						{
							try
							{
								getCupViews(ItemDetailScoreFragment.this)[index].getViewTreeObserver().removeGlobalOnLayoutListener(this);
								((LinearLayout.LayoutParams)getCupViews(ItemDetailScoreFragment.this)[index].getLayoutParams()).width = cupsBitmap.getWidth();
								((LinearLayout.LayoutParams)getCupViews(ItemDetailScoreFragment.this)[index].getLayoutParams()).height = cupsBitmap.getHeight();
								getCupViews(ItemDetailScoreFragment.this)[index].requestLayout();
							}
							catch (Exception ex)
							{
								ex.printStackTrace();
							}
						}

					});
				}

				final Bitmap swordsBitmap = BitmapManager.getBitmapCard((byte)115, (byte)(j + 1), this.cardType);
				this.swordViews[j] = new ImageView(getActivity().getApplicationContext());
				this.swordViews[j].setImageBitmap(swordsBitmap);
				final ViewTreeObserver vtoSwordViews = this.swordViews[j].getViewTreeObserver();
				if (vtoSwordViews.isAlive())
				{
					final byte index = j;
					vtoSwordViews.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
					{
						@Override
						public void onGlobalLayout()
						{
							try
							{
								getSwordViews(ItemDetailScoreFragment.this)[index].getViewTreeObserver().removeGlobalOnLayoutListener(this);
								((LinearLayout.LayoutParams)getSwordViews(ItemDetailScoreFragment.this)[index].getLayoutParams()).width = swordsBitmap.getWidth();
								((LinearLayout.LayoutParams)getSwordViews(ItemDetailScoreFragment.this)[index].getLayoutParams()).height = swordsBitmap.getHeight();
								getSwordViews(ItemDetailScoreFragment.this)[index].requestLayout();
							}
							catch (Exception ex)
							{
								ex.printStackTrace();
							}
						}

					});
				}

				final Bitmap clubsBitmap = BitmapManager.getBitmapCard((byte)98, (byte)(j + 1), this.cardType);
				this.clubViews[j] = new ImageView(getActivity().getApplicationContext());
				this.clubViews[j].setImageBitmap(clubsBitmap);
				final ViewTreeObserver vtoClubViews = this.clubViews[j].getViewTreeObserver();
				if (vtoClubViews.isAlive())
				{
					final byte index = j;
					vtoClubViews.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
					{
						@Override
						public void onGlobalLayout()
						{
							try
							{
								getClubViews(ItemDetailScoreFragment.this)[index].getViewTreeObserver().removeGlobalOnLayoutListener(this);
								((LinearLayout.LayoutParams)getClubViews(ItemDetailScoreFragment.this)[index].getLayoutParams()).width = clubsBitmap.getWidth();
								((LinearLayout.LayoutParams)getClubViews(ItemDetailScoreFragment.this)[index].getLayoutParams()).height = clubsBitmap.getHeight();
								getClubViews(ItemDetailScoreFragment.this)[index].requestLayout();
							}
							catch (Exception ex)
							{
								ex.printStackTrace();
							}
						}

					});
				}
			}

			// Fills the columns as soon as the views exist, using whatever card lists were already
			// set; lists that are still null show as empty.
			this.refresh();
		}
		catch (Exception ex)
		{
			// On failure the root view is still returned, possibly with some fields or images left
			// null.
			ex.printStackTrace();
		}

		return rootView;
	}
}
