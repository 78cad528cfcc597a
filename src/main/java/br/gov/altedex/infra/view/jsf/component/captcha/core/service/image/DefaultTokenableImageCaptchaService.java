/*
 * Configures an image captcha service that is token-aware. The shorter constructors fill in a
 * FastHashMapCaptchaStore, an ImageCaptchaEngine and fixed storage limits, then pass everything on
 * to the abstract superclass. getToken supplies the character 'I' as this service's token.
 */
package br.gov.altedex.infra.view.jsf.component.captcha.core.service.image;

import br.gov.altedex.infra.view.jsf.component.captcha.core.engine.image.ImageCaptchaEngine;

import com.octo.captcha.engine.CaptchaEngine;
import com.octo.captcha.service.captchastore.CaptchaStore;
import com.octo.captcha.service.captchastore.FastHashMapCaptchaStore;

import java.util.HashMap;

public class DefaultTokenableImageCaptchaService extends AbstractTokenableImageCaptchaService {

	/**
	 * The token character this service returns from getToken.
	 */
	protected static final char TOKEN_VALUE = 'I';

	public DefaultTokenableImageCaptchaService(final HashMap<String, Character> tokenMap) {
		this(tokenMap, new FastHashMapCaptchaStore());
	}

	public DefaultTokenableImageCaptchaService(final HashMap<String, Character> tokenMap, final CaptchaStore captchaStore) {
		// Defaults: captchas are kept at least 180 seconds, the store holds up to 100000 captchas,
		// and 75000 is the load passed as the garbage-collection threshold.
		this(tokenMap, captchaStore, new ImageCaptchaEngine(), 180, 100000, 75000);
	}

	public DefaultTokenableImageCaptchaService(final HashMap<String, Character> tokenMap, final CaptchaStore captchaStore,
			final CaptchaEngine captchaEngine, final int minGuarantedStorageDelayInSeconds, final int maxCaptchaStoreSize,
			final int captchaStoreLoadBeforeGarbageCollection) {
		super(tokenMap, captchaStore, captchaEngine, minGuarantedStorageDelayInSeconds, maxCaptchaStoreSize,
				captchaStoreLoadBeforeGarbageCollection);
	}

	/**
	 * Returns the fixed 'I' on every call, boxed as a Character to match the superclass signature.
	 */
	@Override
	protected Character getToken() {
		return Character.valueOf(DefaultTokenableImageCaptchaService.TOKEN_VALUE);
	}

}
