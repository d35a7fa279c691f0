package com.pelrezo.stickit;

import android.net.Uri;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Holds the decoded key/value map from get_video_info. The available formats are sorted by
 * VideoFormat rank; answerOrder keeps them in the response order, which the stream map shares.
 */
final public class VideoInfo {
	Map<String, String> info;

	ArrayList<VideoFormat> formats;
	private ArrayList<VideoFormat> answerOrder = new ArrayList<VideoFormat>();
	private VideoFormat currentFormat;

	/**
	 * Steps formatCode one place along the fallback list. With higher=true it moves to the
	 * previous entry, otherwise to the next. Example on ICS+: 22 gives 44 with true and 45 with
	 * false. A code not in the list, or at the list's end in that direction, comes back unchanged,
	 * which ends the caller's loops.
	 */
	private static int adjustFormatCode(int formatCode, boolean higher) {
		// ICS+?
		int[] fallbackFormats = new int[] { 13, 17, 18, 22, 37 };
		// From ICE_CREAM_SANDWICH on, the WebM codes 43, 44 and 45 join the list.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			fallbackFormats = new int[] { 13, 17, 18, 43, 44, 22, 45, 37 };
		if (higher) {
			for (int i = fallbackFormats.length - 1; i >= 0; i--)
				if ((formatCode == fallbackFormats[i]))
					if (i > 0) {
						formatCode = fallbackFormats[--i];
						break;
					}
		} else {
			for (int i = 0; i < fallbackFormats.length - 1; i++)
				if (formatCode == fallbackFormats[i]) {
					formatCode = fallbackFormats[++i];
					break;
				}
		}
		return formatCode;
	}

	/**
	 * Parses out the video ID from a video URI.
	 * 
	 * @param uri
	 *            The URI to parse.
	 * @return The video ID for the URI, or null if one is not found.
	 */
	public static VideoId parseVideoId(final Uri uri) {
		// Tries, in order: the "v" query parameter, then "v=" in the fragment, then a "youtu.be/"
		// path. Returns null for a null URI or a host without "youtu".
		VideoId videoId = null;
		if ((uri != null) && uri.getHost().contains("youtu")) {
			// YouTube Video Id
			String queryVideoId = uri.getQueryParameter("v");
			if (queryVideoId == null) {
				// try extracting video ID from fragment URI
				final String uriFragment = uri.getFragment();
				if (uriFragment != null) {
					Matcher matcher = Pattern.compile("v=([0-9a-zA-Z_-]+)")
							.matcher(uriFragment);
					if (matcher.find())
						queryVideoId = matcher.group(1);
				}
			}
			// for short urls
			if (queryVideoId == null && uri.getHost().contains("youtu.be")) {
				String uriFragment = uri.toString();
				Matcher matcher = Pattern.compile("youtu.be/([0-9a-zA-Z_-]+)")
						.matcher(uriFragment);
				if (matcher.find())
					queryVideoId = matcher.group(1);
			}
			// "/v/" urls
			if (queryVideoId == null && uri.getPath().contains("/v/")) {
				String uriFragment = uri.toString();
				Matcher matcher = Pattern.compile("/v/([0-9a-zA-Z_-]+)")
						.matcher(uriFragment);
				if (matcher.find())
					queryVideoId = matcher.group(1);
			}
			// "/e/" for embeds
			if (queryVideoId == null && uri.getPath().contains("/e/")) {
				String uriFragment = uri.toString();
				Matcher matcher = Pattern.compile("/e/([0-9a-zA-Z_-]+)")
						.matcher(uriFragment);
				if (matcher.find())
					queryVideoId = matcher.group(1);
			}
			// "/embed/" for embeds
			if (queryVideoId == null && uri.getPath().contains("/embed/")) {
				String uriFragment = uri.toString();
				Matcher matcher = Pattern.compile("/embed/([0-9a-zA-Z_-]+)")
						.matcher(uriFragment);
				if (matcher.find())
					queryVideoId = matcher.group(1);
			}
			if (queryVideoId != null)
				videoId = new YouTubeVideoId(queryVideoId);
		}
		return videoId;
	}

	/**
	 * Makes a blocking network request, so it must run off the UI thread. Returns null for a null
	 * ID. Throws IOException on network failure and VideoInfoException when the response carries
	 * an errorcode.
	 */
	static VideoInfo fetch(final VideoId videoId) throws IOException,
			VideoInfoException {
		if (videoId == null)
			return null;

		// connect to youtube and fetch infos about the desired video
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(
				System.getProperty("stickit.videoinfo.url", "http://www.youtube.com/get_video_info") + "?&video_id="
						+ videoId.getVideoId());
		HttpResponse httpResponse = null;
		ByteArrayOutputStream outstream;
		Map<String, String> result = null;
		try {
			httpResponse = httpClient.execute(httpGet);
			outstream = new ByteArrayOutputStream();
			httpResponse.getEntity().writeTo(outstream);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		final String responseString = outstream.toString("UTF-8");

		// parse the url segments into a map
		String[] segments = responseString.split("&");
		result = new HashMap<String, String>();
		for (int i = 0; i < segments.length; i++) {
			// Pieces without "=" are dropped, and each value is URL-decoded once here.
			final String[] pair = segments[i].split("=");
			if ((pair != null) && (pair.length >= 2))
				result.put(pair[0], URLDecoder.decode(pair[1]));
		}

		// things went wrong? throw an exception then
		if (result.containsKey("errorcode")) {
			// A non-numeric errorcode makes parseInt throw NumberFormatException instead of
			// VideoInfoException.
			String errorMessage = "error "
					+ Integer.parseInt(result.get("errorcode"));
			if (result.containsKey("reason"))
				errorMessage = result.get("reason") + " ("
						+ errorMessage + ")";
			throw new VideoInfoException(errorMessage);
		}

		// return the video info
		return new VideoInfo(result);
	}

	/**
	 * Each fmt_list entry contributes only its leading number; see VideoFormat(String).
	 */
	private VideoInfo(Map<String, String> map) {
		info = map;
		String formatList = info.get("fmt_list");
		formats = new ArrayList<VideoFormat>();

		if (formatList != null) {
			// Decodes fmt_list a second time; the map value was already decoded once in fetch.
			formatList = URLDecoder.decode(formatList);
			if (formatList != null) {
				final String[] fmtArray = formatList.split(",");
				for (String string : fmtArray) {
					VideoFormat format = new VideoFormat(string);
					formats.add(format);
				}
			}
			// we only got a list of available formats, not the URIs
			// so we must figure out how to get the stream URI for
			// a format separately
			answerOrder = new ArrayList<VideoFormat>(formats);
			Collections.sort(formats);
		}
	}

	/**
	 * Walks from the requested code with adjustFormatCode(…, true), then restarts and walks with
	 * false if nothing matched. currentFormat is set only on a match. Returns null when there is
	 * no stream map or no available format is reached.
	 */
	public final Uri getStreamUri(VideoFormat choosedFormat) {
		final String streamMap = info.get("url_encoded_fmt_stream_map");
		String videoStreamUri = null;
		ArrayList<StreamEntry> streamEntries;
		if (streamMap != null) {
			final String[] streamArray = streamMap.split(",");
			streamEntries = new ArrayList<StreamEntry>();
			for (String string : streamArray) {
				streamEntries.add(new StreamEntry(string));
			}

			int formatCode = choosedFormat.getFormatCode();
			// we have this format? then use it!
			VideoFormat myFormat = new VideoFormat(formatCode);
			// Stops once a format is available or adjustFormatCode returns the same code.
			while (!formats.contains(myFormat)) {
				// we don't have it? try to find the closest match, progressing
				// towards higher res
				int newFormatCode = adjustFormatCode(
						myFormat.getFormatCode(), true);
				if (myFormat.getFormatCode() != newFormatCode)
					myFormat = new VideoFormat(newFormatCode);
				else {
					break;
				}
			}
			if (!formats.contains(myFormat)) {
				// still not found? then we don't get higher quality than the
				// user requested
				myFormat = new VideoFormat(formatCode);
				// so we try to find the closest match progressing towards lower
				// res
				while (!formats.contains(myFormat)) {
					int newFormatCode = adjustFormatCode(
							myFormat.getFormatCode(), false);
					if (myFormat.getFormatCode() != newFormatCode)
						myFormat = new VideoFormat(newFormatCode);
					else
						break;
				}
			}
			int index = answerOrder.indexOf(myFormat);
			if (index >= 0) {
				videoStreamUri = streamEntries.get(index).getUrl();
				currentFormat = myFormat;
			}
		}
		// The url kept by StreamEntry is still encoded and is decoded here before parsing.
		return videoStreamUri == null ? null : Uri
				.parse(URLDecoder.decode(videoStreamUri));
	}

}
