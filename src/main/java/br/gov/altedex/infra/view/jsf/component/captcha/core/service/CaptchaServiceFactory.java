/*
 * Creates one token map and one captcha store when the class loads, builds the image and sound
 * services on them, and exposes the two services through static getters. The private constructor
 * keeps the class from being instantiated.
 */
package br.gov.altedex.infra.view.jsf.component.captcha.core.service;

import br.gov.altedex.infra.view.jsf.component.captcha.core.service.image.DefaultTokenableImageCaptchaService;
import br.gov.altedex.infra.view.jsf.component.captcha.core.service.image.TokenableImageCaptchaService;
import br.gov.altedex.infra.view.jsf.component.captcha.core.service.sound.DefaultTokenableSoundCaptchaService;
import br.gov.altedex.infra.view.jsf.component.captcha.core.service.sound.TokenableSoundCaptchaService;

import com.octo.captcha.service.captchastore.CaptchaStore;
import com.octo.captcha.service.captchastore.FastHashMapCaptchaStore;

import java.util.HashMap;

/**
 * Fornece um mecanismo singleton para se trabalhar com o recurso.
 *
 */
public class CaptchaServiceFactory {

    private static final HashMap<String, Character> tokenMap = new HashMap<String, Character>();

    private static final CaptchaStore store = new FastHashMapCaptchaStore();

    /**
     * Both services receive the same map and store instances, so any state kept in them is shared
     * between image and sound captchas.
     */
    private static final TokenableImageCaptchaService iService = new DefaultTokenableImageCaptchaService(
            tokenMap, store);

    private static final TokenableSoundCaptchaService sService = new DefaultTokenableSoundCaptchaService(
            tokenMap, store);

    private CaptchaServiceFactory() {
    }

    public static TokenableImageCaptchaService getImageCaptchaService(){
        return iService;
    }

    public static TokenableSoundCaptchaService getSoundCaptchaService() {
        return sService;
    }
}
