package br.gov.altedex.infra.view.jsf.component.captcha.core.service.sound;

import br.gov.altedex.infra.view.jsf.component.captcha.core.service.AbstractTokenableCaptchaService;

import com.octo.captcha.Captcha;
import com.octo.captcha.engine.CaptchaEngine;
import com.octo.captcha.service.CaptchaServiceException;
import com.octo.captcha.service.captchastore.CaptchaStore;

import java.util.HashMap;
import java.util.Locale;

import javax.sound.sampled.AudioInputStream;

/**
 * Sound variant: challenges from the engine must be AudioInputStream instances, or the casts below
 * throw ClassCastException.
 */
public abstract class AbstractTokenableSoundCaptchaService extends AbstractTokenableCaptchaService implements
		TokenableSoundCaptchaService {

	protected AbstractTokenableSoundCaptchaService(final HashMap<String, Character> tokenMap, final CaptchaStore captchaStore,
			final CaptchaEngine captchaEngine, final int minGuarantedStorageDelayInSeconds, final int maxCaptchaStoreSize,
			final int captchaStoreLoadBeforeGarbageCollection) {
		super(tokenMap, captchaStore, captchaEngine, minGuarantedStorageDelayInSeconds, maxCaptchaStoreSize,
				captchaStoreLoadBeforeGarbageCollection);
	}

	/**
	 * Returns a sound challenge as AudioInputStream instance for this ID.
	 * AudioInputStream is a Stream of audio bytes.
	 * 
	 * @param ID
	 *            the ID associated with the challenge request.
	 * @return a sound challenge as AudioInputStream instance for this ID.
	 * @throws CaptchaServiceException
	 *             returned cause of the problem
	 */
	public AudioInputStream getSoundChallengeForID(final String ID) throws CaptchaServiceException {
		// The stored challenge is an Object and is cast here, so a non-audio engine fails at this
		// point.
		return (AudioInputStream) getChallengeForID(ID);
	}

	/**
	 * Returns a sound challenge as AudioInputStream instance for this ID.
	 * AudioInputStream is a Stream of audio bytes. You can specify the expected locale for the captcha language.
	 * 
	 * @param ID
	 *            the ID associated with the challenge request.
	 * @param locale
	 *            the locale desired for the captcha information (text and audio)
	 * @return a sound challenge as AudioInputStream instance for this ID.
	 * @throws CaptchaServiceException
	 *             returned cause of the problem
	 */
	public AudioInputStream getSoundChallengeForID(final String ID, final Locale locale) throws CaptchaServiceException {
		return (AudioInputStream) getChallengeForID(ID, locale);
	}

	/**
	 * A kind of Captcha.clone();
	 * 
	 * @param captcha
	 *            the captcha to clone
	 * @return the cloned challenge
	 */
	protected Object getChallengeClone(final Captcha captcha) {
		// The new stream reads through the stored challenge stream, with the same format and frame
		// length. No audio bytes are copied here.
		final AudioInputStream challenge = (AudioInputStream) captcha.getChallenge();
		return new AudioInputStream(challenge, challenge.getFormat(), challenge.getFrameLength());
	}

}
