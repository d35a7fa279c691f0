/*
 * Wraps a numeric format code, orders codes by container preference and gives each a readable
 * label. rank puts 3gp codes first, then mp4, then webm (unknown codes included), then flv, so
 * sorting places them in that order. Within a container, smaller codes come first. equals compares
 * only the code.
 */
package com.pelrezo.stickit;

/**
 * Defines a video format, which is simply a meaningless numeric but with nice
 * toString functionality.
 * 
 */
final public class VideoFormat implements Comparable<VideoFormat> {
	protected int formatCode;

	public VideoFormat(final int formatCode) {
		this.formatCode = formatCode;
	}

	public VideoFormat(final String formatCode) {
		// Uses the part before the first '/', e.g. '22/1280x720' gives 22; a non-numeric prefix
		// throws NumberFormatException.
		this.formatCode = Integer.parseInt(formatCode.split("/")[0]);
	}

	private static int rank(final VideoFormat format) {
		String container = "";
		switch (format.formatCode) {
		case 18:
		case 22: // MP4
		case 37:
		case 38:
		case 82:
		case 83:
		case 84:
		case 85:
			container = "mp4";
			break;
		case 43:
		case 44:
		case 45:
		case 46: // WebM
		case 100:
		case 101:
		case 102:
			container = "webm";
			break;
		case 5: // Flash
		case 6:
		case 34:
		case 35:
			container = "flv";
			break;
		case 13:
		case 17: // 3GP
			container = "3gp";
			break;
		default:
			// unknown; rank it as webm
			container = "webm";
			break;
		}
		// Each container adds its own offset, e.g. 17 ranks 17, 18 ranks 10018, 43 ranks 20043,
		// and 5 ranks 30005.
		return container.equals("3gp") ? format.formatCode + 0
				: container.equals("mp4") ? format.formatCode + 10000
						: container.equals("webm") ? format.formatCode + 20000
								: container.equals("flv") ? format.formatCode + 30000
										: format.formatCode + 40000;
	}

	/**
	 * Returns the format code for this format.
	 * 
	 * @return The format code for this format.
	 */
	public final int getFormatCode() {
		return this.formatCode;
	}

	@Override
	public final int compareTo(final VideoFormat object) {
		// A negative result puts this format first; 3GP 17 against MP4 18 gives 17 - 10018 =
		// -10001.
		return rank(this) - rank(object);
	}

	@Override
	public final boolean equals(final Object object) {
		// Identity is the code alone, which is what list contains and indexOf depend on when
		// VideoInfo matches formats.
		return (object instanceof VideoFormat)
				&& ((VideoFormat) object).formatCode == this.formatCode;
	}

	@Override
	public final String toString() {
		String description = null;
		switch (this.formatCode) {
		// mp4
		case 37:
			description = "MP4 1080p";
			break;
		case 38:
			description = "MP4 2304p";
			break;
		case 18:
			description = "MP4 360p";
			break;
		case 22:
			description = "MP4 720p";
			break;
		// mp4 3D
		case 82:
			description = "MP4 360p (3D)";
			break;
		case 84:
			description = "MP4 720p (3D)";
			break;
		case 85:
			description = "MP4 520p (3D)";
			break;
		case 83:
			description = "MP4 240p (3D)";
			break;
		// webm
		case 43:
			description = "WebM 360p";
			break;
		case 44:
			description = "WebM 480p";
			break;
		case 45:
			description = "WebM 720p";
			break;
		case 100:
			description = "WebM 360p (3D)";
			break;
		case 101:
			description = "WebM 480p (3D)";
			break;
		case 102:
			description = "WebM 720p (3D)";
			break;
		case 46:
			description = "WebM 540p (3D)";
			break;
		// flv
		case 34:
			description = "FLV 360p (H.264)";
			break;
		case 35:
			description = "FLV 480p (H.264)";
			break;
		case 5:
			description = "FLV 224p (H.263)";
			break;
		case 6:
			description = "FLV 270p (H.263)";
			break;
		// 3gp
		case 17:
			description = "3GP SQ";
			break;
		case 13:
			description = "3GP LQ";
			break;
		default:
			// Codes without a label show their number, e.g. 999 gives 'UNKNOWN (999)'.
			description = String.format("UNKNOWN (%d)", this.formatCode);
			break;
		}
		return description;
	}
}
