/*
 * Combines the library's image captcha service contract with the token-aware service contract and
 * adds no members of its own.
 */
package br.gov.altedex.infra.view.jsf.component.captcha.core.service.image;

import br.gov.altedex.infra.view.jsf.component.captcha.core.service.TokenableCaptchaService;

import com.octo.captcha.service.image.ImageCaptchaService;

public interface TokenableImageCaptchaService extends ImageCaptchaService, TokenableCaptchaService {

}
