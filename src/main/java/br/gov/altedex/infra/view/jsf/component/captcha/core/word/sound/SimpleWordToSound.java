/*
 * Turns a captcha word into audio. For each character it loads a WAV resource named after that
 * character and one of five noise WAV files picked at random. The two are averaged byte by byte
 * and the result is appended to an in-memory buffer. The buffer is returned as one stream in a
 * fixed 8-bit mono format, and addEffects passes sound through unchanged.
 */
package br.gov.altedex.infra.view.jsf.component.captcha.core.word.sound;

import br.gov.altedex.infra.view.jsf.util.WebUtils;
import br.gov.altedex.infra.view.jsf.util.resource.ResourceLoader;

import com.octo.captcha.CaptchaException;
import com.octo.captcha.component.sound.soundconfigurator.SoundConfigurator;
import com.octo.captcha.component.sound.wordtosound.AbstractWordToSound;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Locale;
import java.util.Random;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class SimpleWordToSound extends AbstractWordToSound {

	private static String SOUND_PATH = ResourceLoader.AUDIO_DIR + "%s.wav";
	private static String NOISE_PATH = ResourceLoader.NOISE_DIR + "%d.wav";

	/**
	 * 11025 Hz, 8-bit, one channel, unsigned, little-endian. The frame size is therefore one byte,
	 * so each buffer below holds exactly one sample.
	 */
	private AudioFormat audioFormat = new AudioFormat(11025, 8, 1, false, false);

	public SimpleWordToSound(final SoundConfigurator configurator, final int minAcceptedWordLength, final int maxAcceptedWordLength) {
		super(configurator, minAcceptedWordLength, maxAcceptedWordLength);
	}

	protected AudioInputStream addEffects(final AudioInputStream sound) {
		return sound;
	}

	public AudioInputStream getSound(final String word) throws CaptchaException {
		return getSound(word, Locale.getDefault());
	}

	/**
	 * The locale is accepted but not used: the files loaded depend only on the word's characters.
	 */
	public AudioInputStream getSound(final String word, final Locale locale) throws CaptchaException {
		try {
			final Random r = new Random();
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Frame size is 1, so each pass of the inner loop reads and writes a single byte.
			final int nBufferSize = audioFormat.getFrameSize();
			final byte[] buf1 = new byte[nBufferSize];
			final byte[] buf2 = new byte[nBufferSize];
			final byte[] buf3 = new byte[nBufferSize];

			for (int i = 0; i < word.length(); i++) {
				final AudioInputStream audio = AudioSystem.getAudioInputStream(WebUtils.getResourceInputStream(String.format(
						SOUND_PATH, word.charAt(i))));
				// nextInt(5) yields 0 to 4, so noise files 0.wav through 4.wav must exist.
				final AudioInputStream noise = AudioSystem.getAudioInputStream(WebUtils.getResourceInputStream(String.format(
						NOISE_PATH, r.nextInt(5))));

				for (;;) {
					int nBytesRead = audio.read(buf1, 0, buf1.length);
					if (nBytesRead == -1) {
						break;
					}
					// The count is not checked. If the noise clip ends first, buf2 keeps its last
					// byte and that value goes on being mixed in.
					noise.read(buf2, 0, buf2.length);
					// mixes the character sample with the noise sample by averaging them
					int s1 = buf1[0] & 0xff;
					int s2 = buf2[0] & 0xff;
					// Masking with 0xff reads the bytes as unsigned 0 to 255, so the average stays
					// in range. For example, 200 and 100 give 150.
					int s3 = (s1 + s2) >> 1;

					buf3[0] = (byte) s3;
					baos.write(buf3);
				}
				audio.close();
				noise.close();
			}

			// With one byte per frame, the frame length passed here equals the total byte count.
			return new AudioInputStream(new ByteArrayInputStream(baos.toByteArray()), audioFormat, baos.size());
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a missing resource or an unreadable WAV, is printed and
			// rethrown wrapped in a CaptchaException.
			throw new CaptchaException("Erro ao gerar captcha de audio", e);
		}
	}
}
