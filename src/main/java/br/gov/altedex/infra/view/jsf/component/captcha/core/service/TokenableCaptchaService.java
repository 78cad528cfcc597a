/*
 * Captcha service that also reports whether an ID has a captcha and a current token.
 */
package br.gov.altedex.infra.view.jsf.component.captcha.core.service;

import com.octo.captcha.service.CaptchaService;

public interface TokenableCaptchaService extends CaptchaService {

	boolean hasCaptcha(String ID);

	boolean hasToken(String ID);
}
