package br.gov.altedex.infra.view.jsf.component.captcha.core.service;

import com.octo.captcha.engine.CaptchaEngine;
import com.octo.captcha.service.AbstractManageableCaptchaService;
import com.octo.captcha.service.CaptchaServiceException;
import com.octo.captcha.service.captchastore.CaptchaStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Implementa um serviço de Captcha que associa um token a cada ID de captcha.
 * 
 * A resposta só é validada quando o token registrado para o ID
 * coincide com o token atual.
 */
public abstract class AbstractTokenableCaptchaService extends AbstractManageableCaptchaService implements
		TokenableCaptchaService {

	/**
	 * Maps a captcha ID to the token that was current when its challenge was issued. Other
	 * services may share this map, so every access that changes it locks on the map.
	 */
	private HashMap<String, Character> tokenMap;

	protected AbstractTokenableCaptchaService(HashMap<String, Character> tokenMap, CaptchaStore captchaStore,
			CaptchaEngine captchaEngine, int minGuarantedStorageDelayInSeconds, int maxCaptchaStoreSize) {
		super(captchaStore, captchaEngine, minGuarantedStorageDelayInSeconds, maxCaptchaStoreSize);
		setTokenMap(tokenMap);
	}

	protected AbstractTokenableCaptchaService(HashMap<String, Character> tokenMap, CaptchaStore captchaStore,
			CaptchaEngine captchaEngine, int minGuarantedStorageDelayInSeconds, int maxCaptchaStoreSize, int captchaStoreLoadBeforeGarbageCollection) {
		super(captchaStore, captchaEngine, minGuarantedStorageDelayInSeconds, maxCaptchaStoreSize,
				captchaStoreLoadBeforeGarbageCollection);
		setTokenMap(tokenMap);
	}

	private void setTokenMap(HashMap<String, Character> tokenMap) {
		if (tokenMap == null) {
			throw new IllegalArgumentException("the tokenMap can't be null.");
		}

		this.tokenMap = tokenMap;
	}

	@Override
	public Object getChallengeForID(String ID, Locale locale) throws CaptchaServiceException {
		// The token is recorded only after super returns. If the challenge fails, no entry is left
		// behind.
		Object challenge = super.getChallengeForID(ID, locale);
		
		synchronized (tokenMap) {
			tokenMap.put(ID, getToken());
		}

		return challenge;
	}

	@Override
	public Boolean validateResponseForID(String ID, Object response) throws CaptchaServiceException {
		Boolean result = Boolean.FALSE;

		// The first check skips the validation for IDs without a matching token. The check is
		// repeated under the lock because a clear or a cleanup may run in between. A missing or
		// stale token yields FALSE, not an exception.
		if (hasToken(ID)) {
			synchronized (tokenMap) {
				if (hasToken(ID)) {
					result = super.validateResponseForID(ID, response);
				}
			}
		}

		return result;
	}

	@Override
	public void emptyCaptchaStore() {
		synchronized (tokenMap) {
			tokenMap.clear();
		}

		super.emptyCaptchaStore();
	}

	@Override
	protected void garbageCollectCaptchaStore(Iterator garbageCollectableCaptchaIds) {
		// Tokens whose captcha has left the store are pruned under the same lock as the store
		// cleanup. This keeps the map from holding IDs the store no longer has.
		synchronized (tokenMap) {
			super.garbageCollectCaptchaStore(garbageCollectableCaptchaIds);

			Iterator<String> keys = tokenMap.keySet().iterator();
			while (keys.hasNext()) {
				String key = keys.next();
				if (!store.hasCaptcha(key)) {
					keys.remove();
				}
			}
		}
	}

	public boolean hasCaptcha(String ID) {
		synchronized (tokenMap) {
			return tokenMap.containsKey(ID) && store.hasCaptcha(ID);
		}
	}

	/**
	 * True only if a token was recorded for the ID and it still equals getToken(). A changed token
	 * invalidates challenges issued earlier.
	 */
	public boolean hasToken(String ID) {
		boolean result = false;

		synchronized (tokenMap) {
			if (tokenMap.containsKey(ID)) {
				result = tokenMap.get(ID).equals(getToken());
			}
		}

		return result;
	}

	protected abstract Character getToken();
}
