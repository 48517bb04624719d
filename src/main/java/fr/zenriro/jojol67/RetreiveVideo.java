package fr.zenriro.jojol67;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.AddTrace;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Downloads JSON from uri[0], ranks the items newest first by publication date, and fills four
 * parallel arrays indexed by that rank.
 */
public class RetreiveVideo extends AsyncTask <String, Void, Stocker> {

	private Exception exception;

	public AsyncResponse delegate = null;
	/**
	 * Each array holds at most 50 items; unfilled slots stay null. dates is sized to the items
	 * received, so the sorts meet no null slot.
	 */
	String [] titles = new String [50];
	String [] drawables = new String [50];
	String [] videoUrls = new String [50];

	Integer [] dates = new Integer[50];
	String [] tempsSortie = new String [50];

	/**
	 * daysInMilli = 1000 * 60 * 60 * 24 = 86 400 000.
	 */
	long secondsInMilli = 1000;
	long minutesInMilli = secondsInMilli * 60;
	long hoursInMilli = minutesInMilli * 60;
	long daysInMilli = hoursInMilli * 24;

	public Context m_context;

	public RetreiveVideo (Context pContext) // constructeur - "On a besoin d'un contexte"
	{
		this.m_context = pContext;
	}

	/**
	 * Bubble sort in place that repeats passes until no swap happens; it returns the same array,
	 * e.g. [3, 1, 2] becomes [3, 2, 1].
	 */
	public Integer[] descendingSort(Integer[] arrayInteger) {

		Boolean modif = true;
		Integer intermediate;

		while(modif)
		{
			modif = false; // on considère qu'il n'y a pas de modif
			for (int i = 0 ; i<arrayInteger.length-1 ; i++)
			{

				if (arrayInteger[i] < arrayInteger[i+1]) // alors on doit intervertir
				{
					intermediate = arrayInteger[i];
					arrayInteger[i] = arrayInteger[i+1];
					arrayInteger[i+1] = intermediate;
					modif=true; // finalement il y a eu une modif
				}
			}
		}
		return arrayInteger;
	}

	/**
	 * Needs at least 13 characters. "2016-07-29T14:05:00Z" gives "16072914", i.e. 16072914. The
	 * largest key, 99123123, fits in an int. Keys have hour precision, so two items from the same
	 * hour compare equal.
	 */
	public Integer getSerialDate (String dateInitiale) {

		char[] tempsInitial = dateInitiale.toCharArray();
		// On garde yyMMddHH de la date ISO (yyyy-MM-ddTHH...)
		char[] tempsFinal = {tempsInitial[2], tempsInitial[3], tempsInitial[5], tempsInitial[6], tempsInitial[8], tempsInitial[9], tempsInitial[11], tempsInitial[12]};
		String finalString = String.valueOf(tempsFinal);

		return Integer.parseInt(finalString); // elle permet de dater chaque date
	}

	@AddTrace(name="fetchVideosInfosAndThumbnail", enabled = true /* optional */)
	@Override
	protected Stocker doInBackground(String... uri) {
		int stockerJ=0; // compteur pour le fichier JSON // même chose pour chaque boucle

		// On commence par créer une trace !
		Trace myTrace = FirebasePerformance.startTrace("fetchVideosInfosAndThumbnail");

		try
		{
			URL url = new URL(uri[0]);
			// Opened through FirebasePerfUrlConnection so Performance Monitoring records the
			// request.
			BufferedReader in = new BufferedReader(new InputStreamReader(FirebasePerfUrlConnection.openStream(url)));
			StringBuffer chainsFromJSON = new StringBuffer();
			char[] buffer = new char[1024];
			int count = 0;
			// Reads in 1024-character chunks until read returns -1.
			while((count = in.read(buffer)) != -1){
				chainsFromJSON.append(buffer, 0, count);
			}
			in.close();
			try
			{
				JSONObject jsonObject = new JSONObject(chainsFromJSON.toString());
				// Each item must carry snippet.publishedAt, snippet.title,
				// snippet.thumbnails.high.url and snippet.resourceId.videoId.
				JSONArray receivedItems = jsonObject.getJSONArray("items"); // On prend le "tableau" "items"
				dates = new Integer[receivedItems.length()];

				//
				//
				// PREMIER FOR - DATES - DECOMPTE ET CLASSAGE
				//
				//

				for (stockerJ=0 ; stockerJ<receivedItems.length() ; stockerJ++)
				{	// dater chaque élément avec getSerialDate
					dates[stockerJ] = getSerialDate((String) receivedItems.getJSONObject(stockerJ).getJSONObject("snippet").get("publishedAt"));
				}
				// The final order is descending, so a larger key means a later date and index 0 is
				// the newest item.
				Arrays.sort(dates); // ascending sort : le mien est un descending sort
				// On fait une deuxième fonction perso descendingSort
				descendingSort(dates);

				//
				//
				// PREMIER FOR ANNEXE ET APRES - DATES - DECOMPTE ET CLASSAGE
				//
				//

				for (stockerJ = 0 ; stockerJ<receivedItems.length() ; stockerJ++)
				{			
					SimpleDateFormat dfNoHours  = new SimpleDateFormat ("yyMMddkk", Locale.FRANCE);

					try {
						Date date = dfNoHours.parse(String.valueOf(dates[stockerJ])); // suppose déjà classé!
						Calendar cal = Calendar.getInstance(Locale.FRANCE);
						// The calendar is created for each item, so "now" shifts slightly between
						// iterations.
						long differenceMilliSeconds = cal.getTimeInMillis() - date.getTime(); // date actuelle moins date de sortie, en millisecondes

						String resultingDate ;
						if (differenceMilliSeconds / daysInMilli >= 30) { // si c'est supérieur à 30 jours, c'est des mois
							// Whole days elapsed, or whole 30-day months from 30 days on: a
							// 5.5-day gap gives "5j", a 45-day gap "1m".
							resultingDate = differenceMilliSeconds / daysInMilli / 30 + "m";
						} else {
							resultingDate = differenceMilliSeconds / daysInMilli + "j";
						}
						// Indexed by rank, like dates; if parsing fails the slot stays null.
						tempsSortie[stockerJ] = resultingDate;
					}

					catch (Exception e)
					{
						Crashlytics.logException(e);
						e.printStackTrace();
					}
				}

				//
				//
				// DEUXIEME FOR - TITRES
				//
				//

				List<Integer> datesList = Arrays.asList(dates);

				// Each title is stored at the rank of its publication key, so titles, drawables,
				// videoUrls and tempsSortie line up by index.
				for (stockerJ=0 ; stockerJ<receivedItems.length() ; stockerJ++)
				{
					JSONObject AllJSONtitles = receivedItems.getJSONObject(stockerJ);
					JSONObject snippetBisTitle = AllJSONtitles.getJSONObject("snippet");
					String chainsFromJSONTitle = (String) snippetBisTitle.get("title"); // On prend l'objet "title" dans "snippet"
					Integer LeSerialDate = getSerialDate((String) snippetBisTitle.get("publishedAt"));
					titles[datesList.indexOf(LeSerialDate)] = chainsFromJSONTitle;
				}

				//
				//
				// TROISIEME FOR - IMAGES
				//
				//
				Log.e("INFO", "Start getting images");

				for (stockerJ=0 ; stockerJ<receivedItems.length() ; stockerJ++)
				{
					JSONObject AllJSONDrawables = receivedItems.getJSONObject(stockerJ);

					JSONObject _snippet = AllJSONDrawables.getJSONObject("snippet");
					JSONObject _thumbnails = _snippet.getJSONObject("thumbnails");
					JSONObject _highreso = _thumbnails.getJSONObject("high");

					Integer LeSerialDate = getSerialDate((String) _snippet.get("publishedAt"));
					// indexOf returns -1 for an unknown key. Writing at -1 throws, and the try
					// around the write catches and logs it.
					int newPosition_i_dates = datesList.indexOf(LeSerialDate);

					String imageURL = (String) _highreso.get("url");
					try
					{
						drawables[newPosition_i_dates] = imageURL;
					}
					catch (Exception e)
					{
						e.printStackTrace();
						Crashlytics.logException(e);
					}
				}

				//
				//
				// QUATRIEME FOR - YOUTUBE VIDEOS
				//
				//

				for (stockerJ=0 ; stockerJ<receivedItems.length() ; stockerJ++)
				{	
					JSONObject AllJSONVideoUrls = receivedItems.getJSONObject(stockerJ);
					JSONObject _snippetSix = AllJSONVideoUrls.getJSONObject("snippet");
					JSONObject _resourceId = _snippetSix.getJSONObject("resourceId");

					Integer LeSerialDate = getSerialDate((String) _snippetSix.get("publishedAt"));
					int newPosition_i_dates = datesList.indexOf(LeSerialDate);

					// Stores the bare videoId, not a full URL.
					String videoUrl = (String) _resourceId.get("videoId");
					videoUrls[newPosition_i_dates] = videoUrl;
				}
			}
			catch (Exception e)
			{
				// A parsing failure is logged and still returns a Stocker with the arrays filled
				// so far; only a download or read failure returns null.
				e.printStackTrace();
				Crashlytics.logException(e);
			}

			// On retourne ce qu'il y a à renvoyer
			Stocker lastInfos = new Stocker(titles, drawables, videoUrls, tempsSortie);
			// The trace is stopped on both the success and the failure path.
			myTrace.stop();
			return lastInfos;
		}
		catch ( Exception e){
			this.exception = e;
			Crashlytics.logException(e);
			myTrace.stop();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Stocker lastInfos) {
		// A null result makes the first getter throw, and the catch logs it, so processFinish is
		// not called. delegate must be set before the task runs.
		try {
			String [] Titles3 = lastInfos.getTitles();
			String [] drawables3 = lastInfos.getDrawables();
			String [] videoUrls3 = lastInfos.getVideoUrls();
			String [] TempsSortie3 = lastInfos.getTempsSortie();

			// Runs on the main thread, so the delegate can update views directly.
			this.delegate.processFinish(Titles3, drawables3, videoUrls3, TempsSortie3);  }
		catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}

	public interface AsyncResponse {
		void processFinish(String [] Titles, String [] drawables, String [] videoUrls, String [] TempsSortie);
	}

}
