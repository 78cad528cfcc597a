/*
 * Combines the library's sound captcha service contract with the token-aware service contract and
 * adds no members of its own.
 */
package br.gov.altedex.infra.view.jsf.component.captcha.core.service.sound;

import br.gov.altedex.infra.view.jsf.component.captcha.core.service.TokenableCaptchaService;

import com.octo.captcha.service.sound.SoundCaptchaService;

public interface TokenableSoundCaptchaService extends SoundCaptchaService, TokenableCaptchaService {

}
