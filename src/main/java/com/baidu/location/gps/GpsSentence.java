package com.baidu.location.gps;

import java.util.List;

class GpsSentence {

	private boolean valid = false; /* 数据是否可用 */
	private boolean parsed = false; /* 句子是否已经解析过 */
	private String sentence;
	private double longitude = 0.0;
	private double latitude = 0.0;
	public static String tryString;
	public int index = 0;

	public GpsSentence(List satellites, String gpsTime, String LASTGPSCOLD,
			String gga) {
		this.sentence = gga;
		parse();
	}

	private void parse() {
		if (verifyChecksum(this.sentence)) {
			String temp = this.sentence.substring(0,
					this.sentence.length() - 3);
			int counter = 0;
			for (int i = 0; i < temp.length(); i++) {
				if (temp.charAt(i) == ',') {
					counter++;
				}
			}
			// A limit of commas plus one keeps trailing empty fields, so the last three tokens
			// stay the three fields before the checksum.
			String[] tokens = temp.split(",", counter + 1);

			if (tokens.length < 6) // there should be at least these many
									// fields.
				return;

			// validate field exists
			if (tokens[2].equals("") || tokens[tokens.length - 3].equals("")
					|| tokens[tokens.length - 2].equals("")
					|| tokens[tokens.length - 1].equals("")) {
				return;
			}

			try {
				// Longitude and latitude are read from the third- and second-to-last fields; a bad
				// number leaves the sentence unparsed and not valid.
				longitude = Double.valueOf(tokens[tokens.length - 3]);
				latitude = Double.valueOf(tokens[tokens.length - 2]);
			} catch (Exception e) {
				return;
			}
			parsed = true;
		}
		// Stays false when the checksum fails or fields are missing, since both return before
		// parsed is set.
		valid = parsed;
	}

	// Verifies that the checksum matches the data
	private boolean verifyChecksum(String sentence) {
		boolean valid = false;

		if (sentence != null && sentence.length() > 8) {
			int checksum = 0;

			for (int i = 1; i < sentence.length() - 3; i++) {
				checksum ^= sentence.charAt(i);
			}
			valid = String.format("%02X", checksum)
					.equalsIgnoreCase(
							sentence.substring(sentence.length() - 2,
									sentence.length()));

		}
		return valid;
	}

	public boolean isValid() {
		return valid;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

}
