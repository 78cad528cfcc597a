/*
 * Tests the token handling shared by the captcha services. The image and sound services from the
 * factory answer for the same ID: asking the sound service for a challenge removes the image
 * token, and after that neither validation succeeds. A wrong sound answer also removes that
 * captcha. Garbage collection drops tokens together with the captchas it removes.
 */
package br.gov.altedex.infra.view.jsf.component.captcha.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.gov.altedex.infra.view.jsf.component.captcha.core.engine.image.ImageCaptchaEngine;
import br.gov.altedex.infra.view.jsf.component.captcha.core.service.image.DefaultTokenableImageCaptchaService;
import br.gov.altedex.infra.view.jsf.component.captcha.core.service.image.TokenableImageCaptchaService;
import br.gov.altedex.infra.view.jsf.component.captcha.core.service.sound.TokenableSoundCaptchaService;

import com.octo.captcha.service.captchastore.FastHashMapCaptchaStore;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Locale;

import javax.sound.sampled.AudioInputStream;

import org.junit.Test;

public class AbstractTokenableCaptchaServiceTest {

	@Test
	public void desafioDoOutroServicoInvalidaODoPrimeiro() throws Exception {
		TokenableImageCaptchaService imagem = CaptchaServiceFactory.getImageCaptchaService();
		TokenableSoundCaptchaService som = CaptchaServiceFactory.getSoundCaptchaService();

		BufferedImage desafio = imagem.getImageChallengeForID("sessao", Locale.getDefault());
		// The image challenge is 240 pixels wide, as the integration test also expects.
		assertEquals(240, desafio.getWidth());
		assertTrue(imagem.hasToken("sessao"));
		assertTrue(imagem.hasCaptcha("sessao"));

		AudioInputStream audio = som.getSoundChallengeForID("sessao", Locale.getDefault());
		assertTrue(audio.getFrameLength() > 0);
		// A new sound challenge for the same ID takes the image service's token away.
		assertFalse(imagem.hasToken("sessao"));
		assertTrue(som.hasToken("sessao"));
		// The image answer fails without its token, and the wrong sound answer fails and uses up
		// the sound captcha.
		assertEquals(Boolean.FALSE, imagem.validateResponseForID("sessao", "qualquer"));
		assertEquals(Boolean.FALSE, som.validateResponseForID("sessao", "x"));
		assertFalse(som.hasCaptcha("sessao"));
	}

	@Test
	public void coletaDeLixoDescartaOsTokensDosCaptchasRemovidos() throws Exception {
		DefaultTokenableImageCaptchaService servico = new DefaultTokenableImageCaptchaService(
				new HashMap<String, Character>(), new FastHashMapCaptchaStore(), new ImageCaptchaEngine(), 0, 10, 5);
		servico.getImageChallengeForID("velho");
		// The sleep makes the captcha older than the 0-second minimum before collection runs.
		Thread.sleep(20);
		servico.garbageCollectCaptchaStore();
		assertFalse(servico.hasToken("velho"));
		assertFalse(servico.hasCaptcha("velho"));
	}
}
