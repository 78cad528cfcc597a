/*
 * Serves captcha challenges as images on top of the tokenable base service. The constructor passes
 * all settings unchanged to the base. The two getImageChallengeForID methods cast what the base
 * returns to BufferedImage, so an engine that produces anything else causes a ClassCastException.
 * getChallengeClone is the hook the base calls to get a copy of the stored challenge.
 */
package br.gov.altedex.infra.view.jsf.component.captcha.core.service.image;

import br.gov.altedex.infra.view.jsf.component.captcha.core.service.AbstractTokenableCaptchaService;

import com.octo.captcha.Captcha;
import com.octo.captcha.engine.CaptchaEngine;
import com.octo.captcha.service.CaptchaServiceException;
import com.octo.captcha.service.captchastore.CaptchaStore;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Locale;

/**
 * Image variant: challenges from the engine must be BufferedImage instances.
 */
public abstract class AbstractTokenableImageCaptchaService extends AbstractTokenableCaptchaService implements
		TokenableImageCaptchaService {

	/**
	 * The settings keep the base class's order; the tests use a minimum storage delay of 0
	 * seconds, a maximum store size of 10, and a collection load of 5.
	 */
	protected AbstractTokenableImageCaptchaService(final HashMap<String, Character> tokenMap, final CaptchaStore captchaStore,
			final CaptchaEngine captchaEngine, final int minGuarantedStorageDelayInSeconds, final int maxCaptchaStoreSize,
			final int captchaStoreLoadBeforeGarbageCollection) {
		super(tokenMap, captchaStore, captchaEngine, minGuarantedStorageDelayInSeconds, maxCaptchaStoreSize,
				captchaStoreLoadBeforeGarbageCollection);
	}

	public BufferedImage getImageChallengeForID(final String ID) throws CaptchaServiceException {
		// Uses the base lookup without a locale; the other overload passes the locale.
		return (BufferedImage) getChallengeForID(ID);
	}

	public BufferedImage getImageChallengeForID(final String ID, final Locale locale) throws CaptchaServiceException {
		return (BufferedImage) getChallengeForID(ID, locale);
	}

	/**
	 * A kind of Captcha.clone(): copies the stored image, which disposeChallenge drops afterwards.
	 */
	protected Object getChallengeClone(final Captcha captcha) {
		final BufferedImage challenge = (BufferedImage) captcha.getChallenge();
		// The copy has the same width, height and pixel type, and the original is drawn at the
		// origin, so the caller keeps a complete image after the stored one is dropped.
		final BufferedImage clone = new BufferedImage(challenge.getWidth(), challenge.getHeight(), challenge.getType());
		final Graphics graphics = clone.getGraphics();
		graphics.drawImage(challenge, 0, 0, null);
		// Frees the drawing resources as soon as the copy is done.
		graphics.dispose();
		return clone;
	}

}
